/*
 * Handles the user info response in password login. On success it saves the info and asks the main
 * view model to load project info. On failure it closes the dialog and shows the server message in
 * a toast.
 */
package com.elvitra.newmanager.modules.login.ui

import androidx.lifecycle.Observer
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.util.ToastUtils
import com.elvitra.newmanager.data.bean.user.UserInfoVO

/**
 * 用户信息监听
 */
internal class UserInfoObserver(private val activity: PwdLoginActivity) : Observer<BaseResponse<UserInfoVO>> {

    override fun onChanged(t: BaseResponse<UserInfoVO>?) {
        if (t != null) {
            if (t.isSuccess) {
                activity.saveUserInfo(t)
                activity.mainViewModel.loadCommunityInfo()
            } else {
                activity.dismissDialog()
                ToastUtils.showToast(activity.context, t.message)
            }
        } else {
            // A null response only closes the dialog and shows no message.
            activity.dismissDialog()
        }
    }


}
