/*
 * Opens one IM conversation: sets up the window, makes sure an IM user is logged in, then reads
 * the ChatInfo passed under "chatInfo" and hosts a ChatFragment for it. Both login branches end in
 * loadChat, the only place the screen is built. Missing extras or a missing ChatInfo send the user
 * to SplashActivity and close this screen.
 */
package com.elvitra.newmanager.modules.team.ui

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.util.JsonUtils
import com.syvara.core.util.PreferenceHelper
import com.syvara.core.util.ToastUtils
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.user.UserInfoVO
import com.elvitra.newmanager.modules.main.ui.SplashActivity
import com.elvitra.newmanager.modules.team.ui.chat.ChatFragment
import com.tencent.imsdk.TIMManager
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

class ChatActivity : BaseActivity() {

    /**
     * Filled in loadChat from the launching intent.
     */
    private var chatInfo: ChatInfo? = null
    private lateinit var chatFragment: ChatFragment

    private fun openSplash() {
        startActivity(Intent(this, SplashActivity::class.java))
        finish()
    }

    override fun getLayoutId(): Int {
        // The window changes apply only on API 21 and newer, where statusBarColor exists.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for that color to be drawn.
        if (Build.VERSION.SDK_INT >= 21) {
            window.apply {
                // 软键盘显示的模式
                setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                )
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = resources.getColor(R.color.colorGrey)
            }
        }
        return R.layout.activity_chat
    }

    override fun initData(savedInstanceState: Bundle?) {
        val timManager = TIMManager.getInstance()
        // Logs in to IM only when no user is logged in yet. It uses the stored "im_sign" and the
        // key of the stored "user_info". The chat is built only once a user is logged in; a failed
        // login is reported and the screen closes.
        if (timManager.loginUser == null) {
            val sign = PreferenceHelper.getDefault().getString("im_sign", "")
            val user = PreferenceHelper.getDefault().getString("user_info", "")
            TUIKit.login(
                JsonUtils.fromJson(user, UserInfoVO::class.java).key,
                sign,
                object : IUIKitCallBack {

                    override fun onSuccess(data: Any?) {
                        loadChat()
                    }

                    override fun onError(module: String?, errCode: Int, errMsg: String?) {
                        ToastUtils.showToast(context, "聊天登录失败")
                        finish()
                    }

                })
        } else {
            // An existing session is reused as is; its user is not compared with the stored
            // user_info key.
            loadChat()
        }

    }

    private fun loadChat() {
        val bundle = intent?.extras
        // With no extras the splash opens and the apply block below is skipped, since bundle is
        // null.
        if (bundle == null) openSplash()
        bundle?.apply {
            // The safe cast gives null when the key is absent or holds another type; both cases go
            // to the splash.
            chatInfo = getSerializable("chatInfo") as? ChatInfo
            if (chatInfo == null) {
                openSplash()
            } else {

                findViewById<TextView>(R.id.toolbar_title).text = chatInfo?.chatName
                findViewById<ImageView>(R.id.iv_act_back).setOnClickListener {
                    finish()
                }
                val chatFragmentManager = fragmentManager
                val chatTransaction = chatFragmentManager.beginTransaction()

                chatFragment = ChatFragment()
                chatFragment.arguments = this
                // commitAllowingStateLoss lets the commit go through even when this runs from the
                // login callback after the activity state was saved, where commit would throw.
                chatTransaction.replace(R.id.frame_chat, chatFragment)
                    .commitAllowingStateLoss()

            }
        }
    }
}
