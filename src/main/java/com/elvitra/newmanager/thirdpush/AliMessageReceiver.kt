/*
 * Receives push callbacks from the Alibaba push SDK. Messages and notifications are both turned
 * into a local notification through NotificationHelper. A click with no action opens the app
 * directly. In every case the target screen comes from the "login_type" preference: the patrol,
 * gate or manager home screen, or the login screen when the type is missing or unknown. The other
 * callbacks only log.
 */
package com.elvitra.newmanager.thirdpush

import android.content.Context
import android.content.Intent
import com.alibaba.sdk.android.push.MessageReceiver
import com.alibaba.sdk.android.push.notification.CPushMessage
import com.syvara.core.util.Logger
import com.syvara.core.util.NotificationHelper
import com.syvara.core.util.PreferenceHelper
import com.elvitra.newmanager.R
import com.elvitra.newmanager.modules.ensuresafe.ui.PatrolMainActivity
import com.elvitra.newmanager.modules.ensuresafe.ui.fragment.GateMainActivity
import com.elvitra.newmanager.modules.login.ui.LoginActivity
import com.elvitra.newmanager.modules.main.ui.MainActivity

class AliMessageReceiver : MessageReceiver() {
    // 按登录类型选择首页，未登录时为登录页
    private fun homeIntent(context: Context?) = when (PreferenceHelper.getInstance().getString("login_type", "")) {
        "login_patrol" -> Intent(context, PatrolMainActivity::class.java)
        "login_gate" -> Intent(context, GateMainActivity::class.java)
        "login_manager" -> Intent(context, MainActivity::class.java)
        else -> Intent(context, LoginActivity::class.java)
    }

    // 消息推送广播
    override fun onMessage(context: Context?, cPushMessage: CPushMessage?) {
        // The safe calls mean a null cPushMessage is logged as "null" fields rather than throwing.
        Logger.logTag("AliMessageReceiver", "onMessage, messageId: " + cPushMessage?.messageId + ", title: " + cPushMessage?.title + ", content:" + cPushMessage?.content)
        // 按登录类型决定点击通知后打开的页面
        val intent = homeIntent(context)
        // Builds the local notification from the push title and content, with the home intent
        // chosen above as its click target.
        NotificationHelper(context, R.drawable.splash_bg, cPushMessage?.title, cPushMessage?.content).setClickIntent(intent)

    }

    /**
     * Handles notification-type pushes the same way as onMessage, using summary as the text;
     * extraMap is only logged.
     */
    override fun onNotification(context: Context?, title: String?, summary: String?, extraMap: Map<String, String>?) {
        val intent = homeIntent(context)
        NotificationHelper(context, R.drawable.splash_bg, title, summary).setClickIntent(intent)
        Logger.logTag("AliMessageReceiver", "Receive notification, title: $title, summary: $summary, extraMap: $extraMap")
    }

    /**
     * 通知点击回调方法
     * @param title
     * @param summary
     * @param extraMap
     */
    override fun onNotificationOpened(context: Context?, title: String?, summary: String?, extraMap: String?) {
        Logger.logTag("AliMessageReceiver", "onNotificationOpened, title: $title, summary: $summary, extraMap:$extraMap")
    }

    /**
     * 通知移除回调方法
     * @param messageId
     */
    override fun onNotificationRemoved(context: Context?, messageId: String?) {
        Logger.logTag("AliMessageReceiver", "onNotificationRemoved")
    }

    /**
     * 通知被点击且无跳转动作时的回调方法
     * @param title
     * @param summary
     * @param extraMap
     */
    override fun onNotificationClickedWithNoAction(context: Context?, title: String?, summary: String?, extraMap: String?) {
        Logger.logTag("AliMessageReceiver", "onNotificationClickedWithNoAction, title: $title, summary: $summary, extraMap:$extraMap")

        // 跳转app主页：按登录类型打开对应首页
        val mIntent = homeIntent(context)
        // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called from a receiver
        // context, not from an Activity.
        mIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // If context is null, the safe call skips the launch.
        context?.startActivity(mIntent)
    }

    /**
     * 应用内收到通知的回调方法
     * @param title
     * @param summary
     * @param extraMap
     */
    override fun onNotificationReceivedInApp(context: Context?, title: String?, summary: String?, extraMap: Map<String, String>?, openType: Int, openActivity: String?, openUrl: String?) {
        Logger.logTag("AliMessageReceiver", "onNotificationReceivedInApp, title: $title, summary: $summary, extraMap:$extraMap, openType:$openType, openActivity:$openActivity, openUrl:$openUrl")
    }

    companion object {
        private val TAG = "receiver"
    }
}
