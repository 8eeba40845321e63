/*
 * Shows the IM conversation list and opens a chat when a row is tapped. If no IM user is logged in
 * when the view is set up, it logs in with a signature and user key stored in preferences.
 * LoginCallback then sets up the list and loads the conversations; when a user is already logged
 * in, setup happens at once. Loading is asynchronous: ConversationLoadCallback fills the shared
 * lazy adapter, and onResume reloads only while a user is logged in.
 */
package com.elvitra.newmanager.modules.team.ui.chat

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.syvara.core.app.base.BaseFragment
import com.syvara.core.util.JsonUtils
import com.syvara.core.util.PreferenceHelper
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.user.UserInfoVO
import com.elvitra.newmanager.global.MyApplication
import com.elvitra.newmanager.im.IMClient
import com.elvitra.newmanager.modules.task.ui.fragment.TaskHostFragment
import com.elvitra.newmanager.modules.team.ui.ChatActivity
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListAdapter
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo

class ConversationListFragment : BaseFragment() {

    /**
     * One adapter per fragment, shared by the list layout and by ConversationLoadCallback, which
     * sets its data provider.
     */
    internal val adapter by lazy {
        ConversationListAdapter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_conversation
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        if(TIMManager.getInstance().loginUser == null){
            val newsign = PreferenceHelper.getDefault().getString("im_sign","")
            // user_info is stored as JSON and parsed into UserInfoVO; its key is the identifier
            // passed to TUIKit.login.
            val user =  JsonUtils.fromJson<UserInfoVO>(PreferenceHelper.getDefault().getString("user_info",""), UserInfoVO::class.java)
            TUIKit.login(user.key,newsign,LoginCallback(this))
        }else{
            setupConversationList()
        }
    }

    internal fun setupConversationList() {
        // Needs the fragment's view, so it is only called from initView or after a successful
        // login.
        requireView().findViewById<ConversationListLayout>(R.id.cl_layout).init()
        requireView().findViewById<ConversationListLayout>(R.id.cl_layout).adapter = adapter
        requireView().findViewById<ConversationListLayout>(R.id.cl_layout).setOnItemClickListener(ConversationItemClickListener(this))


    }

    override fun onResume() {
        super.onResume()
        if (TIMManager.getInstance().loginUser != null) loadConversations()
    }

    internal fun loadConversations() {
        ConversationManagerKit.getInstance().loadConversation(ConversationLoadCallback(this))
        (parentFragment as TaskHostFragment).setUnreadVisible(IMClient.getUnreadCounter().unreadCount > 0)
    }


    internal fun startChat(info: ConversationInfo) {
        val chatInfo = ChatInfo()
        chatInfo.type = if (info.isGroup) TIMConversationType.Group else TIMConversationType.C2C
        chatInfo.id = info.id
        chatInfo.chatName = info.title

        val intent = Intent(mContext,ChatActivity::class.java)
        intent.putExtra("chatInfo",chatInfo)
        // The intent is started from the application context, and Android requires
        // FLAG_ACTIVITY_NEW_TASK when starting from that context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        MyApplication.application!!.startActivity(intent)
    }


}
