/*
 * Result sink for PatrolRepository.fetchCommunityGates: sets the bare gate list on the LiveData;
 * on error, after the base handling, sets null rather than an empty list.
 */
package com.elvitra.newmanager.map.viewmodel

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.BaseSubscriber
import com.elvitra.newmanager.data.bean.map.CommunityGateVO

class CommunityGateObserver(private val resultLiveData: MutableLiveData<List<CommunityGateVO>>) :
    BaseSubscriber<List<CommunityGateVO>>() {
    override fun onError(e: Throwable?) {
        super.onError(e)
        resultLiveData.value = null
    }

    override fun handleResult(response: List<CommunityGateVO>) {
        resultLiveData.value = response
    }
}
