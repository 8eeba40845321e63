/*
 * Passes the position info list for loadPositionInfos to LiveData still inside its BaseResponse,
 * so the watcher must unwrap the data itself and must treat null as a failed request.
 */
package com.elvitra.newmanager.account

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.BaseSubscriber
import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.newmanager.data.bean.task.PositionInfoVO

class PositionInfoListObserver(
	private val liveData: MutableLiveData<BaseResponse<MutableList<PositionInfoVO>>>
) : BaseSubscriber<BaseResponse<MutableList<PositionInfoVO>>>() {

	override fun onError(e: Throwable) {
		super.onError(e)
		liveData.value = null
	}

	override fun handleResult(
		response: BaseResponse<MutableList<PositionInfoVO>>
	) {
		liveData.value = response
	}
}
