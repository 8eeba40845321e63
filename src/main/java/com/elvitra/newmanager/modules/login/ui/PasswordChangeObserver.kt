/*
 * Handles the password-change response on InputNewPasswordActivity. After closing the dialog,
 * success shows a confirmation toast and finishes with RESULT_OK, and failure shows the server
 * message.
 */
package com.elvitra.newmanager.modules.login.ui

import android.app.Activity
import androidx.lifecycle.Observer
import com.syvara.core.app.net.base.BaseResponse
import org.jetbrains.anko.toast

internal class PasswordChangeObserver(private val activity: InputNewPasswordActivity) : Observer<BaseResponse<Any>> {
    override fun onChanged(result: BaseResponse<Any>?) {
        activity.dismissDialog()
        // A null response only closes the dialog.
        if (result == null) return
        if (result.isSuccess) {
            activity.toast("密码修改成功")
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        } else {
            activity.toast(result.message)
        }
    }
}
