/*
 * Sends the password rewrite response to LiveData, or null on error. When the LiveData itself is
 * null, the ?. calls simply drop the result.
 */
package com.elvitra.newmanager.account

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.BaseSubscriber
import com.syvara.core.app.net.base.BaseResponse

class RewritePasswordObserver(private val liveData: MutableLiveData<BaseResponse<Any>>?) :
	BaseSubscriber<BaseResponse<Any>>() {

	override fun onError(e: Throwable) {
		super.onError(e)
		liveData?.value = null
	}

	override fun handleResult(response: BaseResponse<Any>) {
		liveData?.value = response
	}
}
