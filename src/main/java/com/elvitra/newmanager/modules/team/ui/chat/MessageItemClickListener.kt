/*
 * Handles touches on messages in ChatFragment's chat list. A long press opens the item popup menu
 * for that message. A tap on a user avatar returns early when the message or its underlying IM
 * message is absent.
 */
package com.elvitra.newmanager.modules.team.ui.chat

import android.view.View
import com.elvitra.newmanager.R
import com.elvitra.newmanager.tencent.chatMessageLayout.MChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

/**
 * 聊天框列表项触摸事件
 */
class MessageItemClickListener(private val chatFragment: ChatFragment) : MessageLayout.OnItemClickListener {
    override fun onMessageLongClick(view: View, position: Int, messageInfo: MessageInfo) {
        // The layout is looked up through the fragment's current view on every press, so the
        // fragment's view must exist when a long press arrives.
        var chatLayout: MChatLayout = chatFragment.view.findViewById(R.id.thChatLayout)
        chatLayout.messageLayout.showItemPopMenu(position - 1, messageInfo, view)
    }

    override fun onUserIconClick(view: View, position: Int, messageInfo: MessageInfo?) {
        if (messageInfo == null || messageInfo.timMessage == null) {
            return
        }

        var chatInfo = ChatInfo()
    }
}
