package com.elvitra.newmanager.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.BaseSubscriber
import com.syvara.core.app.net.base.BaseResponse

/**
 * Passes the response on unchanged. On error it posts null, so observers must handle a null value.
 */
class TaskResultObserver(private val resultLiveData: MutableLiveData<BaseResponse<Any>>) : BaseSubscriber<BaseResponse<Any>>() {
    override fun onError(e: Throwable?) {
        super.onError(e)
        resultLiveData.value = null
    }

    override fun handleResult(response: BaseResponse<Any>) {
        resultLiveData.value = response
    }
}
