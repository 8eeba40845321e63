/*
 * Receives the loaded community list on SelectCommunityActivity and closes the dialog. A non-null
 * list is handed to the activity for binding, while null only closes the dialog.
 */
package com.elvitra.newmanager.modules.login.ui

import androidx.lifecycle.Observer
import com.elvitra.newmanager.data.bean.login.CommunityListVO

// LiveData observer for communities list in SelectCommunityActivity
internal class SelectCommunityListObserver(private val activity: SelectCommunityActivity) : Observer<MutableList<CommunityListVO>> {
    override fun onChanged(result: MutableList<CommunityListVO>?) {
        handleCommunities(result)
    }

    private fun handleCommunities(data: MutableList<CommunityListVO>?) {
        activity.dismissDialog()
        if (data == null) return
        activity.bindCommunities(data)
    }
}
