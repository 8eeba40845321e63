/*
 * Handles the phone-login response on LoginActivity. A null response counts as a failed login, and
 * an error shows the server message. Success passes the user info on and reports success to the
 * login helper.
 */
package com.elvitra.newmanager.modules.login.ui

import androidx.lifecycle.Observer
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.util.ToastUtils
import com.elvitra.newmanager.data.bean.user.UserInfoVO

internal class PhoneLoginResultObserver(private val activity: LoginActivity) : Observer<BaseResponse<UserInfoVO>> {
    override fun onChanged(response: BaseResponse<UserInfoVO>?) {
        if (response == null) {
            activity.dismissDialog()
            activity.onLoginFailed()
            return
        }
        // On success the dialog is not dismissed here, unlike in the other two branches.
        if (response.isSuccess) {
            activity.onUserInfoResponse(response)
            activity.getLoginHelper().onLoginSuccess()
        } else {
            activity.dismissDialog()
            ToastUtils.showToast(activity.getContext(), response.message)
        }
    }
}
