/*
 * Logs the result code of the HMS push token request, and keeps no state, so it is shared as one
 * object.
 */
package com.elvitra.newmanager.modules.login.ui

import com.syvara.core.util.Logger
import com.huawei.android.hms.agent.push.handler.GetTokenHandler

/**
 * 华为推送获取token结果监听
 */
internal object HuaweiTokenResultListener : GetTokenHandler {
    override fun onResult(rst: Int) {
        Logger.log("", "huawei push get token result code: $rst")
    }
}
