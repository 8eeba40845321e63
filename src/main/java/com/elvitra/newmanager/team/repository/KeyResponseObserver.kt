package com.elvitra.newmanager.team.repository

import androidx.lifecycle.q
import com.syvara.core.app.net.BaseSubscriber
import com.syvara.core.app.net.base.BaseResponse

/**
 * Same body as MapResponseObserver. onError is not overridden, so this class posts no null.
 */
class KeyResponseObserver (private val callback: q<BaseResponse<Any>>):BaseSubscriber<BaseResponse<Any>>(){
    override fun handleResult(response: BaseResponse<Any>) {
        callback.a(response)
    }
}
