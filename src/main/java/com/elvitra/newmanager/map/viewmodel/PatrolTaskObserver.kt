/*
 * Delivers the unwrapped PatrolTaskVO from PatrolRepository.fetchPatrolTask into the LiveData; on
 * error, after super.onError, the LiveData is set to null.
 */
package com.elvitra.newmanager.map.viewmodel

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.BaseSubscriber
import com.elvitra.newmanager.data.bean.task.PatrolTaskVO

class PatrolTaskObserver(private val resultLiveData: MutableLiveData<PatrolTaskVO>) : BaseSubscriber<PatrolTaskVO>() {
    override fun onError(e: Throwable?) {
        super.onError(e)
        resultLiveData.value = null
    }

    override fun handleResult(response: PatrolTaskVO) {
        resultLiveData.value = response
    }
}
