package com.elvitra.newmanager.account

import androidx.lifecycle.q
import com.syvara.core.app.net.BaseSubscriber
import com.syvara.core.app.net.base.BaseResponse

/**
 * On error liveData gets null; on success it gets the whole response, unfiltered.
 */
class ObjectResultObserver(private val liveData: q<BaseResponse<Any>>) :
	BaseSubscriber<BaseResponse<Any>>() {

	override fun onError(e: Throwable) {
		super.onError(e)
		liveData.a(null)
	}

	override fun handleResult(response: BaseResponse<Any>) {
		liveData.a(response)
	}
}
