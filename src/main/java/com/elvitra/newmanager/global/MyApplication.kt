/*
 * Prepares the process at startup: it stores itself in the companion field, sets the shared
 * AppConfig to release with debugging off, starts Bugly crash reporting, registers the cloud push
 * channel, then sets up IM. IM, Xiaomi or Huawei push and activity tracking run only in the main
 * process. getContext works only after onCreate has set the field; before that, the !! throws.
 */
package com.elvitra.newmanager.global

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.syvara.core.config.AppConfig
import com.syvara.core.util.DeviceUtils
import com.syvara.core.util.Logger
import com.elvitra.newmanager.im.ActivityTracker
import com.elvitra.newmanager.im.IMClient
import com.huawei.android.hms.agent.HMSAgent
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.imsdk.session.SessionWrapper
import com.xiaomi.mipush.sdk.MiPushClient

class MyApplication : Application() {

    companion object {
        var application: Application? = null

        fun getContext(): Context {
            return application!!
        }

    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installing MultiDex in attachBaseContext, before onCreate, lets classes from secondary
        // dex files load during the SDK setup that follows.
        MultiDex.install(this)
    }


    override fun onCreate() {
        super.onCreate()
        application = this
        Logger.setDebug(false)
        val config = AppConfig.getInstance()
        config.init(this)
        //设置生产环境
        config.setEnvironment("release")
        config.setDebugMode(false)
        CrashReport.initCrashReport(this,"YOUR_BUGLY_APP_ID",false)//Bugly
        //初始化推送服务
        initPushService(this)
        //初始化IM
        initThirdPartySdks()
    }



    /**
     * 初始化云推送通道
     */
    private fun initPushService(applicationContext: Context) {
        PushServiceFactory.init(applicationContext)
        PushServiceFactory.getCloudPushService()
            .setNotificationSoundFilePath("android.resource://com.elvitra.newmanager/raw/nb")
        val pushService = PushServiceFactory.getCloudPushService()
        // 注册回执监听，用来接收推送消息的处理结果
        pushService.register(applicationContext, CloudPushCallback())
    }

    private fun initThirdPartySdks() {
        if (SessionWrapper.isMainProcess(applicationContext)) {
            IMClient.getInstance().init()
            // Only one vendor push is registered: Xiaomi devices get MiPush, Huawei devices get
            // HMS, and other devices get neither.
            if (DeviceUtils.isXiaomi()) {
                MiPushClient.registerPush(
                    this, "YOUR_MI_PUSH_APP_ID",
                    "YOUR_MI_PUSH_APP_KEY"
                )
            } else if (DeviceUtils.isHuawei()) {
                HMSAgent.init(this)
            }

            registerActivityLifecycleCallbacks(ActivityTracker())
        }
    }

}
