/*
 * Saves the Token response header and the body's data string, under public_key, into the default
 * PreferenceHelper. It holds no LiveData and does not override onError.
 */
package com.elvitra.newmanager.account

import com.syvara.core.app.net.BaseSubscriber
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.util.PreferenceHelper
import retrofit2.Response

class TokenObserver : BaseSubscriber<Response<BaseResponse<String>>>() {

	override fun handleResult(response: Response<BaseResponse<String>>) {
		// The header lookup yields null when no Token header is present, and that null is passed
		// on to putString.
		PreferenceHelper.getDefault().putString("Token", response.headers()["Token"])
		// response.body() may be null; the ?. then stores null under "public_key".
		PreferenceHelper.getDefault().putString("public_key", response.body()?.data)
	}
}
