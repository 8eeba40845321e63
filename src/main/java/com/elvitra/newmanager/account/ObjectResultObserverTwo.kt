package com.elvitra.newmanager.account

import androidx.lifecycle.q
import com.syvara.core.app.net.BaseSubscriber
import com.syvara.core.app.net.base.BaseResponse

/**
 * Failure reaches liveData as null; success passes the whole response through unchanged.
 */
class ObjectResultObserverTwo(private val liveData: q<BaseResponse<Any>>) :
	BaseSubscriber<BaseResponse<Any>>() {

	override fun onError(e: Throwable) {
		super.onError(e)
		liveData.a(null)
	}

	override fun handleResult(response: BaseResponse<Any>) {
		liveData.a(response)
	}
}
