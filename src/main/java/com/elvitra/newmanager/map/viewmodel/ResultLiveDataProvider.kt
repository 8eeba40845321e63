/*
 * Each invoke returns a new empty MutableLiveData for BaseResponse<Any>, so no two calls share one
 * holder.
 */
package com.elvitra.newmanager.map.viewmodel

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.base.BaseResponse

internal object ResultLiveDataProvider : () -> MutableLiveData<BaseResponse<Any>> {
    override fun invoke(): MutableLiveData<BaseResponse<Any>> {
        return MutableLiveData()
    }
}
