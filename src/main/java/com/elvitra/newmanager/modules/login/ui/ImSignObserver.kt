/*
 * Receives the chat signature for password login: on success it hands the signature to
 * checkGpsThenLogin, otherwise it closes the dialog and toasts the server message.
 */
package com.elvitra.newmanager.modules.login.ui

import androidx.lifecycle.Observer
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.util.ToastUtils

/**
 * 聊天签名监听：拿到签名后检查定位再登录聊天
 */
internal class ImSignObserver(private val activity: PwdLoginActivity) : Observer<BaseResponse<String>> {
    override fun onChanged(t: BaseResponse<String>?) {
        // A null response only dismisses the dialog, with no toast.
        if (t == null) {
            activity.dismissDialog()
            return
        }
        if (t.isSuccess) {
            activity.checkGpsThenLogin(t.data)
        } else {
            activity.dismissDialog()
            ToastUtils.showToast(activity.context, t.message)
        }
    }
}
