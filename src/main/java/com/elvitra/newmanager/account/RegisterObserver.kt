/*
 * Delivers the register response to the optional LiveData; on failure it sets null and then asks
 * the repository to fetch a token.
 */
package com.elvitra.newmanager.account

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.BaseSubscriber
import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.newmanager.data.bean.user.UserInfoVO

class RegisterObserver(
	private val repository: AccountRepository,
	private val liveData: MutableLiveData<BaseResponse<UserInfoVO>>?
) : BaseSubscriber<BaseResponse<UserInfoVO>>() {


	override fun onError(e: Throwable) {
		super.onError(e)
		liveData?.value = null

		// This runs after the LiveData update, so watchers see the failure first; a successful
		// register does not call it.
		repository.fetchToken()
	}

	override fun handleResult(response: BaseResponse<UserInfoVO>) {
		liveData?.value = response
	}
}
