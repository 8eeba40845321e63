/*
 * Result sink for PatrolRepository.clockIn: a BaseResponse<ClockResultVO> goes into the LiveData,
 * and an error leaves null there once the base onError has run.
 */
package com.elvitra.newmanager.map.viewmodel

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.BaseSubscriber
import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.newmanager.data.bean.task.ClockResultVO

class ClockResultObserver(private val resultLiveData: MutableLiveData<BaseResponse<ClockResultVO>>) :
    BaseSubscriber<BaseResponse<ClockResultVO>>() {
    /**
     * onStart and onNext add nothing to the base behaviour; they only call super.
     */
    override fun onStart() {
        super.onStart()
    }

    override fun onError(e: Throwable?) {
        super.onError(e)
        resultLiveData.value = null
    }

    override fun onNext(response: BaseResponse<ClockResultVO>?) {
        super.onNext(response)
    }

    override fun handleResult(response: BaseResponse<ClockResultVO>) {
        resultLiveData.value = response
    }
}
