/*
 * Handles phone login for AccountRepository by sending the response to the optional LiveData. On
 * error it sets null and then calls repository.fetchToken, and onStart sets null early whenever
 * NetworkUtils reports no connection.
 */
package com.elvitra.newmanager.account

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.BaseSubscriber
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.util.NetworkUtils
import com.elvitra.newmanager.data.bean.user.UserInfoVO

class UserLoginObserver(
	private val repository: AccountRepository,
	private val liveData: MutableLiveData<BaseResponse<UserInfoVO>>?
) : BaseSubscriber<BaseResponse<UserInfoVO>>() {

	override fun onStart() {
		super.onStart()
		// 如果网络没有连接
		if (!NetworkUtils.isNetworkConnected()) {
			liveData?.value = null
		}
	}

	override fun onError(e: Throwable) {
		super.onError(e)
		liveData?.value = null

		repository.fetchToken()
	}

	override fun handleResult(response: BaseResponse<UserInfoVO>) {
		liveData?.value = response
	}
}
