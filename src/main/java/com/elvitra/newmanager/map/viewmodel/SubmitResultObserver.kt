/*
 * Result sink for PatrolRepository.submitPatrolResult: the wrapped BaseResponse<PatrolSubmitVO>
 * goes to the LiveData as is, and an error writes null after super.onError.
 */
package com.elvitra.newmanager.map.viewmodel

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.BaseSubscriber
import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.newmanager.data.bean.task.PatrolSubmitVO

class SubmitResultObserver(private val resultLiveData: MutableLiveData<BaseResponse<PatrolSubmitVO>>) : BaseSubscriber<BaseResponse<PatrolSubmitVO>>() {
    override fun onError(e: Throwable?) {
        super.onError(e)
        resultLiveData.value = null
    }

    override fun handleResult(response: BaseResponse<PatrolSubmitVO>) {

        resultLiveData.value = response
    }
}
