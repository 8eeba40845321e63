/*
 * Starts one device-specific push channel from a single eagerly created instance. On Xiaomi
 * devices it registers with MiPush; otherwise on Huawei devices it requests an HMS token. On both
 * it logs the cloud push device id.
 */
package com.elvitra.newmanager.thirdpush

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.elvitra.newmanager.global.MyApplication
import com.huawei.android.hms.agent.HMSAgent
import com.huawei.android.hms.agent.push.handler.GetTokenHandler
import com.syvara.core.util.DeviceUtils
import com.syvara.core.util.Logger
import com.xiaomi.mipush.sdk.MiPushClient

/**
 * 厂商推送通道启动
 */
class ThirdPushManager private constructor() {

    companion object {
        private val instance = ThirdPushManager()

        @JvmStatic
        fun getInstance() = instance
    }

    fun start() {
        // The Xiaomi check comes first, so a device matching both checks only takes the MiPush
        // path.
        if (DeviceUtils.isXiaomi()) {
            MiPushClient.registerPush(MyApplication.getContext(), "YOUR_MI_PUSH_APP_ID", "YOUR_MI_PUSH_APP_KEY")
        } else if (DeviceUtils.isHuawei()) {
            // Only the HMS result code is logged; the token itself is not read here.
            HMSAgent.Push.getToken(GetTokenHandler { rst -> Logger.logTag("ThirdPushManager", "get token: end code=$rst") })
        }
        // Runs for every device, including those that matched neither vendor branch.
        Logger.logTag("ThirdPushManager", "deviceId: " + PushServiceFactory.getCloudPushService().deviceId)
    }
}
