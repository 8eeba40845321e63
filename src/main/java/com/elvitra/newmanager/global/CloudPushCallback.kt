/*
 * Receives the result of registering with the Alibaba cloud push channel and logs either the
 * response, or the error code and message, under the manager_application tag.
 */
package com.elvitra.newmanager.global

import com.alibaba.sdk.android.push.CommonCallback
import com.syvara.core.util.Logger

class CloudPushCallback : CommonCallback {
    override fun onSuccess(response: String) {
        Logger.info("manager_application", "init cloudchannel success \uFF1A " + response)
    }

    override fun onFailed(errorCode: String, errorMessage: String) {
        Logger.error("manager_application", "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage)
    }
}
