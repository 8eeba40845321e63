/*
 * Logs the HMS connect result code and does nothing else, and as a stateless object it can be
 * shared.
 */
package com.elvitra.newmanager.modules.login.ui

import com.syvara.core.util.Logger
import com.huawei.android.hms.agent.common.handler.ConnectHandler

/**
 * HMS连接结果监听
 */
internal object HuaweiConnectListener : ConnectHandler {
    override fun onConnect(errCode: Int) {
        Logger.log("", "huawei push HMS connect end:$errCode")
    }
}
