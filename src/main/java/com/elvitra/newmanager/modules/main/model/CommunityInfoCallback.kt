/*
 * Writes a loaded CommunityInfoVO into the given LiveData, or null when the request fails.
 */
package com.elvitra.newmanager.modules.main.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.BaseSubscriber
import com.elvitra.newmanager.data.bean.user.CommunityInfoVO

class CommunityInfoCallback(private val liveData: MutableLiveData<CommunityInfoVO>) : BaseSubscriber<CommunityInfoVO>(){
    /**
     * Unlike BuildingListCallback, this does not call super.onError, so the base class error
     * handling is skipped and observers only see null.
     */
    override fun onError(e: Throwable) {
        liveData.value = null
    }
    override fun handleResult(response: CommunityInfoVO) {
        liveData.value = response
    }
}
