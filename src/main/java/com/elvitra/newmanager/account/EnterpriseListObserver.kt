package com.elvitra.newmanager.account

import androidx.lifecycle.q
import com.syvara.core.app.net.BaseSubscriber
import com.elvitra.newmanager.data.bean.login.EnterpriseListVO

/*
 * Enterprises
 */
class EnterpriseListObserver(
	private val liveData: q<MutableList<EnterpriseListVO>>
) : BaseSubscriber<MutableList<EnterpriseListVO>>() {

	override fun onError(e: Throwable) {
		super.onError(e)
		liveData.a(null)
	}

	override fun handleResult(response: MutableList<EnterpriseListVO>) {
		liveData.a(response)
	}
}
