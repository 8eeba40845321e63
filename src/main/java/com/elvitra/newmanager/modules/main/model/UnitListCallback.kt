/*
 * Copies a successfully loaded unit list into the given LiveData.
 */
package com.elvitra.newmanager.modules.main.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.BaseSubscriber
import com.elvitra.newmanager.data.bean.main.UnitVO

class UnitListCallback(private val liveData: MutableLiveData<List<UnitVO>>) : BaseSubscriber<List<UnitVO>>() {
    /**
     * Only success writes the LiveData; with no onError override, a failure leaves the last value
     * in place.
     */
    override fun handleResult(response: List<UnitVO>) {
        liveData.value = response
    }
}
