/*
 * Starts an IM login when the logout dialog's view is clicked, and passes itself so the result
 * callback can reach the activity.
 */
package com.elvitra.newmanager.modules.login.ui

import android.view.View
import com.elvitra.newmanager.im.IMClient

/**
 * 登录点击监听
 */
internal class LoginClickListener(val activity: LogoutDialogActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        // 点击后登录
        IMClient.getInstance().login(LoginResultCallback(this))
    }

}
