/*
 * Receives a building list request's outcome and pushes it into the given LiveData: the list on
 * success, null on error.
 */
package com.elvitra.newmanager.modules.main.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.BaseSubscriber
import com.elvitra.newmanager.data.bean.main.BuildingVO

class BuildingListCallback(private val liveData: MutableLiveData<List<BuildingVO>>) : BaseSubscriber<List<BuildingVO>>() {
    /**
     * Runs the base error handling first, then sets null so observers can tell a failed load from
     * a successful one.
     */
    override fun onError(e: Throwable) {
        super.onError(e)
        liveData.value = null
    }
    override fun handleResult(response: List<BuildingVO>) {
        liveData.value = response
    }

}
