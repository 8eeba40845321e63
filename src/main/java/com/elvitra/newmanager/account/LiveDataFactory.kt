/*
 * A top-level lambda that builds a new, empty MutableLiveData for BaseResponse<Any> each time it
 * is called.
 */
package com.elvitra.newmanager.account

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.base.BaseResponse

val LiveDataFactory :(() -> MutableLiveData<BaseResponse<Any>>) =     {
    MutableLiveData<BaseResponse<Any>>()
}
