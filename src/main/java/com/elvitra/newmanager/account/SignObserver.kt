package com.elvitra.newmanager.account

import androidx.lifecycle.q
import com.syvara.core.app.net.BaseSubscriber
import com.syvara.core.app.net.base.BaseResponse

/**
 * Failure reaches liveData as null; success passes the response through unchanged.
 */
class SignObserver(
	private val liveData: q<BaseResponse<String>>
) : BaseSubscriber<BaseResponse<String>>() {

	override fun onError(e: Throwable) {
		super.onError(e)
		liveData.a(null)
	}

	override fun handleResult(response: BaseResponse<String>) {
		liveData.a(response)
	}
}
