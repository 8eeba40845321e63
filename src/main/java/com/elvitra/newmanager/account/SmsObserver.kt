/*
 * Reports the SMS send result as the full BaseResponse<String>, or null on error, which lets
 * callers tell a failed request from a server reply.
 */
package com.elvitra.newmanager.account

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.BaseSubscriber
import com.syvara.core.app.net.base.BaseResponse

class SmsObserver(
	private val liveData: MutableLiveData<BaseResponse<String>>
) : BaseSubscriber<BaseResponse<String>>() {

	override fun onError(e: Throwable) {
		super.onError(e)
		liveData.value = null
	}

	override fun handleResult(response: BaseResponse<String>) {
		liveData.value = response
	}
}
