/*
 * Sets a fixed look on an MChatLayout. The title bar gets a background and a back icon, but it is
 * then hidden, and so is its right icon. Message avatars get a default image, radius 50 and size
 * 48 by 48. Emoji input is turned off.
 */
package com.elvitra.newmanager.modules.team.ui.chat

import android.content.Context
import android.view.View
import com.elvitra.newmanager.R
import com.elvitra.newmanager.tencent.chatMessageLayout.MChatLayout

object ChatLayoutStyle {
    private val TAG = ChatLayoutStyle::class.java.simpleName

    fun styleChatLayout(context: Context, layout: MChatLayout) {
        val titleBar = layout.titleBar
        titleBar.setBackgroundResource(R.drawable.title_bar)
        // The bar is styled first and then hidden, so the style only shows if later code makes the
        // bar visible again.
        titleBar.visibility = View.GONE
        val rightTitle = titleBar.rightIcon
        rightTitle.visibility = View.GONE
        titleBar.setLeftIcon(R.drawable.back_chat)
        val messageLayout = layout.messageLayout
        messageLayout.setAvatar(R.drawable.default_phone_img)
        messageLayout.setAvatarRadius(50)
        messageLayout.setAvatarSize(intArrayOf(48, 48))
        val timInputLayout = layout.inputLayout
        timInputLayout.disableEmojiInput(true)
    }
}
