/*
 * Delivers the enterprise list to LiveData, or null when the request fails. Because onStart is not
 * overridden, the previous value remains until one of these arrives.
 */
package com.elvitra.newmanager.account

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.BaseSubscriber
import com.elvitra.newmanager.data.bean.login.EnterpriseListVO

/*
 * Enterprises
 */
class EnterpriseListObserver(
	private val liveData: MutableLiveData<MutableList<EnterpriseListVO>>
) : BaseSubscriber<MutableList<EnterpriseListVO>>() {

	override fun onError(e: Throwable) {
		super.onError(e)
		liveData.value = null
	}

	override fun handleResult(response: MutableList<EnterpriseListVO>) {
		liveData.value = response
	}
}
