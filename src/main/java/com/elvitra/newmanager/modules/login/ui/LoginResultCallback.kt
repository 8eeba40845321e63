/*
 * Reports the IM login outcome from LoginClickListener with a short toast. Success also finishes
 * the owning LogoutDialogActivity, and failure leaves it open showing the message.
 */
package com.elvitra.newmanager.modules.login.ui

import android.widget.Toast
import com.elvitra.newmanager.im.IMClient

/**
 * 登录结果回调,用于接收登录成功与否
 */
internal class LoginResultCallback(val owner: LoginClickListener) : IMClient.LoginCallBack {

    override fun onSuccess() {
        Toast.makeText(owner.activity, "登录成功", Toast.LENGTH_SHORT).show()
        owner.activity.finish()
    }

    override fun onFailure(msg: String) {
        Toast.makeText(owner.activity, "登录失败：$msg", Toast.LENGTH_SHORT).show()
    }

}
