/*
 * Handles the registration response on the register screen once the dialog is closed. On success
 * it saves the user info, disables the get-code button with its default label and sets ready. The
 * server message is then toasted for success and failure alike.
 */
package com.elvitra.newmanager.modules.login.ui

import android.widget.TextView
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.util.ToastUtils
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.user.UserInfoVO
import androidx.lifecycle.Observer

internal class RegisterResultObserver(private val activity: RegisterActivity) :
    Observer<BaseResponse<UserInfoVO>> {
    override fun onChanged(res: BaseResponse<UserInfoVO>?) {
        activity.dismissDialog()
        if (res == null) {
            // For a null response, ready decides the button state: when it is set, the button
            // stays disabled with the default label; otherwise resetCodeButton runs.
            if (activity.ready) {
                activity.findViewById<TextView>(R.id.tv_get_code).isEnabled = false
                activity.findViewById<TextView>(R.id.tv_get_code).text = "获取验证码"
            } else {
                activity.resetCodeButton()
            }
            return
        }
        if (res.isSuccess) {
            activity.saveUserInfo(res)
            activity.findViewById<TextView>(R.id.tv_get_code).isEnabled = false
            activity.findViewById<TextView>(R.id.tv_get_code).text = "获取验证码"
            activity.ready = true
        }
        ToastUtils.showToast(activity.getContext(), res.message)
    }
}
