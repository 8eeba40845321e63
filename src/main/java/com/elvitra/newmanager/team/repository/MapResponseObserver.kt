/*
 * Passes each BaseResponse unchanged into the LiveData; with no onError override, an error leaves
 * the LiveData untouched by this class.
 */
package com.elvitra.newmanager.team.repository

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.BaseSubscriber
import com.syvara.core.app.net.base.BaseResponse

class MapResponseObserver (private val callback: MutableLiveData<BaseResponse<Any>>):BaseSubscriber<BaseResponse<Any>>(){
    override fun handleResult(response: BaseResponse<Any>) {
        callback.setValue(response)
    }
}
