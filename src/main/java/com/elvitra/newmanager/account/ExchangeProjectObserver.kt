/*
 * Posts the switch-community response to LiveData unchanged, leaving any success check inside
 * BaseResponse to the watcher, while a failed request becomes null.
 */
package com.elvitra.newmanager.account

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.BaseSubscriber
import com.syvara.core.app.net.base.BaseResponse

class ExchangeProjectObserver(private val liveData: MutableLiveData<BaseResponse<Any>>) :
	BaseSubscriber<BaseResponse<Any>>() {

	override fun onError(e: Throwable) {
		super.onError(e)
		liveData.value = null
	}

	override fun handleResult(response: BaseResponse<Any>) {
		liveData.value = response
	}
}
