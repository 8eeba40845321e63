/*
 * Copies a successfully loaded floor list into the given LiveData.
 */
package com.elvitra.newmanager.modules.main.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.BaseSubscriber
import com.elvitra.newmanager.data.bean.main.FloorVO

class FloorListCallback(private val liveData: MutableLiveData<List<FloorVO>>) : BaseSubscriber<List<FloorVO>>() {
    /**
     * No onError override exists, so nothing here writes the LiveData on failure and observers
     * keep the previous value.
     */
    override fun handleResult(response: List<FloorVO>) {
        liveData.value = response
    }
}
