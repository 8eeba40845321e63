/*
 * Handles the login response on RegisterActivity by closing the dialog first. On success it saves
 * the user info, shows a toast and navigates to the main screen, otherwise it shows the server
 * message.
 */
package com.elvitra.newmanager.modules.login.ui

import androidx.lifecycle.Observer
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.util.ToastUtils
import com.elvitra.newmanager.data.bean.user.UserInfoVO

internal class RegisterLoginObserver(private val activity: RegisterActivity) : Observer<BaseResponse<UserInfoVO>> {
    override fun onChanged(result: BaseResponse<UserInfoVO>?) {
        activity.dismissDialog()
        result?.let {
            if (it.isSuccess) {
                activity.saveUserInfo(it)
                ToastUtils.showToast(activity.context, "登录成功")
                activity.navigateToMain()
            } else {
                ToastUtils.showToast(activity.context, it.message)
            }
        }
    }
}
