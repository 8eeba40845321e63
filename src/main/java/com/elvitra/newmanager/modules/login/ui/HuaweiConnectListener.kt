package com.elvitra.newmanager.modules.login.ui

import com.syvara.core.util.Logger
import com.huawei.android.hms.agent.common.a.b_2

/**
 * HMS连接结果监听
 */
internal object HuaweiConnectListener : b_2 {
    /**
     * Only logs the HMS connect result code. Nothing else reacts to it.
     */
    override fun a(errCode: Int) {
        Logger.log("", "huawei push HMS connect end:$errCode")
    }
}
