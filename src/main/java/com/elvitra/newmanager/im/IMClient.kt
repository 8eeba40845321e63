/*
 * A single shared instance drives TUIKit. init has to run before login so that the SDK exists and
 * the event listener is installed. Each incoming batch is filtered to messages from other senders,
 * and each of those becomes one bus post carrying the conversation type, peer and sender. Forced
 * offline and an expired sign both lead to the same dialog. logout ignores both outcomes.
 */
package com.elvitra.newmanager.im

import android.content.Intent
import com.elvitra.newmanager.data.bean.team.IMMessageVO
import com.elvitra.newmanager.global.MyApplication
import com.elvitra.newmanager.modules.login.ui.LogoutDialogActivity
import com.syvara.core.app.net.base.ApiConstants
import com.syvara.core.rx.bus.RequestManager
import com.syvara.core.util.PreferenceHelper
import com.tencent.imsdk.TIMMessage
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IMEventListener
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit

/**
 * The app's IM session: TUIKit set-up, login with the stored user key and sign, logout, each new
 * message posted on the bus as an IMMessageVO for the new-message card, and the re-login prompt when
 * the user is forced offline or the sign expires.
 */
class IMClient private constructor() {

    interface LoginCallBack {
        fun onSuccess()
        fun onFailure(msg: String)
    }

    class UnreadCounter(val unreadCount: Int)

    companion object {
        private val instance = IMClient()

        @JvmStatic
        fun getInstance() = instance

        /**
         * Reads the unread total at call time; the returned object is a snapshot and does not
         * update.
         */
        @JvmStatic
        fun getUnreadCounter() = UnreadCounter(ConversationManagerKit.getInstance().unreadTotal)
    }

    fun init() {
        TUIKit.init(MyApplication.getContext(), ApiConstants.VERSION_CODE, TUIKitConfigs.getConfigs())
        TUIKit.addIMEventListener(object : IMEventListener() {
            override fun onNewMessages(msgs: MutableList<TIMMessage>?) {
                msgs?.filter { !it.isSelf }?.forEach {
                    RequestManager.getInstance().post(IMMessageVO(it.conversation.type, it.conversation.peer, it.sender))
                }
            }

            override fun onForceOffline() = showLogoutDialog()

            override fun onUserSigExpired() = showLogoutDialog()
        })
    }

    private fun showLogoutDialog() {
        // The activity is started from the application context, outside any activity, so
        // FLAG_ACTIVITY_NEW_TASK is required or startActivity throws.
        val context = MyApplication.getContext()
        context.startActivity(Intent(context, LogoutDialogActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun login(callBack: LoginCallBack) {
        val prefs = PreferenceHelper.getDefault()
        // The user key and sign are read from preferences at call time, so a sign stored there
        // later is used by the next login without calling init again.
        TUIKit.login(prefs.getString("user_key", ""), prefs.getString("im_sign", ""), object : IUIKitCallBack {
            override fun onSuccess(data: Any?) = callBack.onSuccess()

            // When TUIKit supplies no message, the numeric code is passed as text; for example,
            // errCode 12 with a null errMsg gives "12".
            override fun onError(module: String?, errCode: Int, errMsg: String?) = callBack.onFailure(errMsg ?: "$errCode")
        })
    }

    fun logout() {
        TUIKit.logout(object : IUIKitCallBack {
            override fun onSuccess(data: Any?) {}

            override fun onError(module: String?, errCode: Int, errMsg: String?) {}
        })
    }
}
