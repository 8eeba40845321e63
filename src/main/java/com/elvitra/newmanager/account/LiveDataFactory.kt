package com.elvitra.newmanager.account

import androidx.lifecycle.q
import com.syvara.core.app.net.base.BaseResponse

/**
 * Each call builds a new instance, so callers never share one.
 */
val LiveDataFactory :(() -> q<BaseResponse<Any>>) =     {
    q<BaseResponse<Any>>()
}
