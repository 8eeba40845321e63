/*
 * Extends the chat UI layout with a group id that the caller sets; @JvmOverloads supplies the
 * constructors that XML inflation needs.
 */
package com.elvitra.newmanager.tencent.chatMessageLayout

import android.content.Context
import android.util.AttributeSet
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout

/**
 * 群聊布局
 */
class MChatLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ChatLayout(context, attrs, defStyleAttr) {

    /**
     * Empty until setGroupId is called.
     */
    private var groupId: String = ""

    fun setGroupId(groupId: String) {
        this.groupId = groupId
    }
}
