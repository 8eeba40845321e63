package com.elvitra.newmanager.modules.login.ui

import com.syvara.core.util.Logger

// Huawei push token result listener: logs the result code
internal object HuaweiTokenListener : com.huawei.android.hms.agent.push.handler.GetTokenHandler {
    /**
     * The code is only logged; nothing else reacts to it.
     */
    override fun onResult(rstCode: Int) {
        Logger.info("hw", "huawei push get token result code: $rstCode")
    }
}
