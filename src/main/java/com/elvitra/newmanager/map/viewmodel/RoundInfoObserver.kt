package com.elvitra.newmanager.map.viewmodel

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.BaseSubscriber
import com.elvitra.newmanager.data.bean.task.RoundInfoVO

/**
 * Receives the bare round info; failures leave the last value in place.
 */
class RoundInfoObserver(private val resultLiveData: MutableLiveData<RoundInfoVO>) : BaseSubscriber<RoundInfoVO>() {

    override fun handleResult(response: RoundInfoVO) {
        resultLiveData.value = response
    }
}
