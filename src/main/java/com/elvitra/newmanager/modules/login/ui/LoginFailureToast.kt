/*
 * Runnable that shows a long toast with the login error code and message, and a null message
 * prints as "null".
 */
package com.elvitra.newmanager.modules.login.ui

import com.tencent.qcloud.tim.uikit.utils.ToastUtil

/**
 * 登录失败提示
 */
internal class LoginFailureToast(
    private val errorCode: Int,
    private val errorInfo: String?
) : Runnable {
    override fun run() {
        ToastUtil.toastLongMessage("登录失败, errCode = $errorCode, errInfo = $errorInfo")
    }
}
