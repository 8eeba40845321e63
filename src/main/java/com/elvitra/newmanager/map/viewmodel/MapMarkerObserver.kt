/*
 * Receives the marker list from PatrolRepository.fetchMapMarkers; null, not an empty list, marks
 * an error, so observers must check for null before iterating.
 */
package com.elvitra.newmanager.map.viewmodel

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.BaseSubscriber
import com.elvitra.newmanager.data.bean.map.MapMarkerVO

class MapMarkerObserver(private val resultLiveData: MutableLiveData<List<MapMarkerVO>>) :
    BaseSubscriber<List<MapMarkerVO>>() {
    override fun onError(e: Throwable?) {
        super.onError(e)
        resultLiveData.value = null
    }

    override fun handleResult(response: List<MapMarkerVO>) {
        resultLiveData.value = response
    }
}
