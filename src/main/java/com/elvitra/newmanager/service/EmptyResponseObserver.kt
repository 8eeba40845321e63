/*
 * Subscribes to a response whose body is ignored: results are dropped and errors go straight to
 * BaseSubscriber's default handling.
 */
package com.elvitra.newmanager.service

import com.syvara.core.app.net.BaseSubscriber
import com.syvara.core.app.net.base.BaseResponse

class EmptyResponseObserver internal constructor() : BaseSubscriber<BaseResponse<Any>>() {
    override fun handleResult(response: BaseResponse<Any>) {

    }

    override fun onError(e: Throwable?) {
        super.onError(e)
    }
}
