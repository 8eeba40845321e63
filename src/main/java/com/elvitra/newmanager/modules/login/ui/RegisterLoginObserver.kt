package com.elvitra.newmanager.modules.login.ui

import androidx.lifecycle.Observer
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.util.ToastUtils
import com.elvitra.newmanager.data.bean.user.UserInfoVO

internal class RegisterLoginObserver<T>(private val activity: RegisterActivity) : Observer<BaseResponse<UserInfoVO>> {
    override fun onChanged(result: BaseResponse<UserInfoVO>?) {
        // The dialog closes before the null check, so a null result only dismisses it.
        activity.dismissDialog()
        result?.let {
            if (it.isSuccess) {
                // User info is handled before the success toast and navigation to main.
                RegisterActivity.onUserInfoResponse(activity, it)
                ToastUtils.showToast(RegisterActivity.getContext(activity), "登录成功")
                RegisterActivity.navigateToMainStatic(activity)
            } else {
                ToastUtils.showToast(RegisterActivity.getContext(activity), it.message)
            }
        }
    }
}
