/*
 * Handles a patrol refresh reply. The loading dialog always closes. Only a reply with code 200
 * that also reports success resets the fragment's route, if there is one, and then reloads
 * community info under a new loading dialog with the activity marked as foreground.
 */
package com.elvitra.newmanager.modules.ensuresafe.ui

import androidx.lifecycle.Observer
import com.syvara.core.app.net.base.BaseResponse

class PatrolRefreshObserver(private val activity: PatrolMainActivity) : Observer<BaseResponse<Any>> {

    override fun onChanged(response: BaseResponse<Any>?) {
        activity.dismissDialog()
        if (response == null) {
            return
        }
        if (response.code == 200) {
            if (response.isSuccess) {
                val fragment = activity.patrolFragment
                fragment?.resetRoute()

                activity.showLoading(null)
                activity.isForeground = true
                activity.mainViewModel.loadCommunityInfo()

            }
        }
    }
}
