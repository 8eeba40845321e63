/*
 * Receives patrol lines from PatrolRepository.fetchPatrolLines and sets them on the LiveData; an
 * error writes null, which observers must tell apart from an empty list.
 */
package com.elvitra.newmanager.map.viewmodel

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.BaseSubscriber
import com.elvitra.newmanager.data.bean.map.PatrolLineVO

class PatrolLineObserver(private val resultLiveData: MutableLiveData<List<PatrolLineVO>>) :
    BaseSubscriber<List<PatrolLineVO>>() {
    override fun onError(e: Throwable?) {
        super.onError(e)
        resultLiveData.value = null
    }

    override fun handleResult(response: List<PatrolLineVO>) {
        resultLiveData.value = response
    }
}
