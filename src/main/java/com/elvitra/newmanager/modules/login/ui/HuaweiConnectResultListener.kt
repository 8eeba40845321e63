package com.elvitra.newmanager.modules.login.ui

import com.syvara.core.util.Logger

// Huawei push connect-result listener: logs result
internal object HuaweiConnectResultListener : com.huawei.android.hms.agent.common.a.b {
    /**
     * Only logs the result; failures are not acted on here.
     */
    override fun a(rst: Int) {
        Logger.info("hw", "huawei push HMS connect end:$rst")
    }
}
