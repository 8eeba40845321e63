/*
 * An IUIKitCallBack whose success and error handlers both do nothing, for calls whose outcome is
 * ignored.
 */
package com.elvitra.newmanager.modules.login.ui

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack

/**
 * 空回调
 */
class EmptyUIKitCallBack : IUIKitCallBack {
    override fun onSuccess(datas: Any?) {
    }

    override fun onError(module: String?, errCode: Int, errMsg: String?) {
    }
}
