/*
 * Stores the whole BaseResponse for loadPositions rather than the bare list, and stores null on
 * error, so a null value and a reply holding an empty list mean different things.
 */
package com.elvitra.newmanager.account

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.BaseSubscriber
import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.newmanager.data.bean.login.PositionVO

/*
 * Positions
 */
class PositionListObserver(
	private val liveData: MutableLiveData<BaseResponse<MutableList<PositionVO>>>
) : BaseSubscriber<BaseResponse<MutableList<PositionVO>>>() {

	override fun onError(e: Throwable) {
		super.onError(e)
		liveData.value = null
	}

	override fun handleResult(
		response: BaseResponse<MutableList<PositionVO>>
	) {
		liveData.value = response
	}
}
