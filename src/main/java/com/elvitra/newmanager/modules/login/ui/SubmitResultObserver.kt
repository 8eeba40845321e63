/*
 * Handles a submission response on SelectCommunityActivity. It closes the dialog, finishes the
 * activity on success and shows the server message in both cases.
 */
package com.elvitra.newmanager.modules.login.ui

import androidx.lifecycle.Observer
import com.syvara.core.app.net.base.BaseResponse
import org.jetbrains.anko.toast

internal class SubmitResultObserver(private val activity: SelectCommunityActivity) : Observer<BaseResponse<Any>> {
    override fun onChanged(response: BaseResponse<Any>?) {
        activity.dismissDialog()
        if (response == null) return
        if (response.isSuccess) {
            activity.finish()
        }
        activity.toast(response.message)
    }
}
