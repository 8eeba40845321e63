/*
 * Receives the community list for the switch screen and closes the progress dialog. A non-null
 * list goes to applyCommunities, and null is dropped with no message.
 */
package com.elvitra.newmanager.modules.login.ui

import androidx.lifecycle.Observer
import com.elvitra.newmanager.data.bean.login.CommunityListVO

internal class ExchangeCommunityObserver(private val activity: ExchangeCommunityActivity) : Observer<List<CommunityListVO>> {
    override fun onChanged(vos: List<CommunityListVO>?) {
        activity.dismissDialog()
        if (vos == null) {
            return
        }
        activity.applyCommunities(vos)
    }
}
