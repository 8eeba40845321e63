/*
 * Writes the list from loadCommunitiesByKey into LiveData, or null on error. Because onStart is
 * not overridden, the earlier list stays visible while a new request runs.
 */
package com.elvitra.newmanager.account

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.BaseSubscriber
import com.elvitra.newmanager.data.bean.login.CommunityListVO

/*
 * Communities
 */
class CommunityListSimpleObserver(
	private val liveData: MutableLiveData<MutableList<CommunityListVO>>
) : BaseSubscriber<MutableList<CommunityListVO>>() {

	override fun onError(e: Throwable) {
		super.onError(e)
		liveData.value = null
	}

	override fun handleResult(response: MutableList<CommunityListVO>) {
		liveData.value = response
	}
}
