/*
 * Receives the community list for the register screen and always closes the progress dialog first.
 * A null list toasts that there are no projects and stops.
 */
package com.elvitra.newmanager.modules.login.ui

import androidx.lifecycle.Observer
import com.syvara.core.util.ToastUtils
import com.elvitra.newmanager.data.bean.login.CommunityListVO

internal class CommunityListObserver(private val activity: RegisterActivity) :
    Observer<MutableList<CommunityListVO>> {
    override fun onChanged(list: MutableList<CommunityListVO>?) {
        activity.dismissDialog()
        if (list == null) {
            ToastUtils.showToast(activity, "没有项目")
            return
        }
        // A non-null list, even an empty one, is cached on the activity and passed to the picker
        // dialog.
        activity.communities = list
        activity.showCommunityDialog(list)
    }
}
