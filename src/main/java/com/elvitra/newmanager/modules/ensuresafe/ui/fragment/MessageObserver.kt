/*
 * Closes GateMainActivity's dialog and, for any non-null response, shows its message as a toast,
 * whatever the response's code or success flag.
 */
package com.elvitra.newmanager.modules.ensuresafe.ui.fragment

import androidx.lifecycle.Observer
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.util.ToastUtils

class MessageObserver(private val activity: GateMainActivity) : Observer<BaseResponse<Any>> {

    override fun onChanged(response: BaseResponse<Any>?) {
        activity.dismissDialog()
        if (response == null) return
        ToastUtils.showToast(activity.mContext, response.message)
    }
}
