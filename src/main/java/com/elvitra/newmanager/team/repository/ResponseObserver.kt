/*
 * Pushes each BaseResponse unchanged into callback, which is public here; errors are left entirely
 * to BaseSubscriber.
 */
package com.elvitra.newmanager.team.repository

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.BaseSubscriber
import com.syvara.core.app.net.base.BaseResponse

class ResponseObserver(val callback: MutableLiveData<BaseResponse<Any>>) : BaseSubscriber<BaseResponse<Any>>() {
    override fun handleResult(response: BaseResponse<Any>) {
        callback.setValue(response)
    }
}
