/*
 * Receives the result code when the Huawei HMS agent finishes connecting, and only writes it to
 * the log under the tag "hw".
 */
package com.elvitra.newmanager.modules.login.ui

import com.syvara.core.util.Logger

// Huawei push connect-result listener: logs result
internal object HuaweiConnectResultListener : com.huawei.android.hms.agent.common.handler.ConnectHandler {
    override fun onConnect(rst: Int) {
        Logger.info("hw", "huawei push HMS connect end:$rst")
    }
}
