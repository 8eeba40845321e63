/*
 * Forwards a tapped conversation row to ConversationListFragment.startChat, which opens that
 * conversation's chat; the view and position arguments are not used.
 */
package com.elvitra.newmanager.modules.team.ui.chat

import android.view.View
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo

/**
 * 会话列表点击事件
 */
class ConversationItemClickListener(private val listFragment: ConversationListFragment) : ConversationListLayout.OnItemClickListener {
    override fun onItemClick(view: View?, position: Int, messageInfo: ConversationInfo) = listFragment.startChat(messageInfo)
}
