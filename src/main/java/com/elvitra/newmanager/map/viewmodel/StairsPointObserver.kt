/*
 * Result sink for PatrolRepository.fetchStairsPoint: keeps the BaseResponse<StairsPointVO>
 * wrapper, so the caller unwraps it; an error sets null after the base handling.
 */
package com.elvitra.newmanager.map.viewmodel

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.BaseSubscriber
import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.newmanager.data.bean.map.StairsPointVO

class StairsPointObserver(private val resultLiveData: MutableLiveData<BaseResponse<StairsPointVO>>) :
    BaseSubscriber<BaseResponse<StairsPointVO>>() {
    override fun onError(e: Throwable?) {
        super.onError(e)
        resultLiveData.value = null
    }

    override fun handleResult(response: BaseResponse<StairsPointVO>) {
        resultLiveData.value = response
    }
}
