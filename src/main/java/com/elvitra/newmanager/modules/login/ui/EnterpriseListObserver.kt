/*
 * Receives the enterprise list for the register screen after closing the progress dialog. A
 * non-empty list is cached on the activity and shown in the picker, and an empty one toasts that
 * the enterprise list is empty. A null list does nothing more.
 */
package com.elvitra.newmanager.modules.login.ui

import androidx.lifecycle.Observer
import com.syvara.core.util.ToastUtils
import com.elvitra.newmanager.data.bean.login.EnterpriseListVO

internal class EnterpriseListObserver(private val activity: RegisterActivity) :
    Observer<List<EnterpriseListVO>> {
    override fun onChanged(list: List<EnterpriseListVO>?) {
        activity.dismissDialog()
        if (list != null) {
            if (!list.isEmpty()) {
                activity.enterprises = list
                activity.showEnterpriseDialog(list)
            } else {
                ToastUtils.showToast(activity.getContext(), "企业列表为空")
            }
        }
    }
}
