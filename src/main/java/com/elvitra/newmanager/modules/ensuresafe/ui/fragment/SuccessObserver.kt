/*
 * Closes GateMainActivity's dialog; for a successful response it calls showToast(null) and reloads
 * community info through mainViewModel.
 */
package com.elvitra.newmanager.modules.ensuresafe.ui.fragment

import androidx.lifecycle.Observer
import com.syvara.core.app.net.base.BaseResponse

class SuccessObserver(private val activity: GateMainActivity) : Observer<BaseResponse<Any>> {

    override fun onChanged(response: BaseResponse<Any>?) {
        activity.dismissDialog()
        if (response == null) return
        // Both checks must pass: code 200 with isSuccess false does nothing.
        if (response.code == 200 && response.isSuccess) {
            activity.showToast(null)
            activity.mainViewModel.loadCommunityInfo()
        }
    }
}
