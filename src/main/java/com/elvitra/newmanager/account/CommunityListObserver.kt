/*
 * Used by loadCommunities, this follows the same three steps as the finish variant: null on start,
 * the list on success, and null again when the request fails.
 */
package com.elvitra.newmanager.account

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.BaseSubscriber
import com.elvitra.newmanager.data.bean.login.CommunityListVO

/*
 * Communities
 */
class CommunityListObserver(
	private val liveData: MutableLiveData<MutableList<CommunityListVO>>
) : BaseSubscriber<MutableList<CommunityListVO>>() {
	override fun onStart() {
		super.onStart()
		liveData.value = null
	}

	override fun onError(e: Throwable) {
		super.onError(e)
		liveData.value = null
	}

	override fun handleResult(response: MutableList<CommunityListVO>) {
		liveData.value = response
	}
}
