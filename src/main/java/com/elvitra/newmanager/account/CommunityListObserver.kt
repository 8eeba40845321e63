package com.elvitra.newmanager.account

import androidx.lifecycle.q
import com.syvara.core.app.net.BaseSubscriber
import com.elvitra.newmanager.data.bean.login.CommunityListVO

/*
 * Communities
 */
class CommunityListObserver(
	private val liveData: q<MutableList<CommunityListVO>>
) : BaseSubscriber<MutableList<CommunityListVO>>() {
	/**
	 * Handing null here clears any earlier list, so observers see null both at start and on
	 * failure.
	 */
	override fun onStart() {
		super.onStart()
		liveData.a(null)
	}

	override fun onError(e: Throwable) {
		super.onError(e)
		liveData.a(null)
	}

	override fun handleResult(response: MutableList<CommunityListVO>) {
		liveData.a(response)
	}
}
