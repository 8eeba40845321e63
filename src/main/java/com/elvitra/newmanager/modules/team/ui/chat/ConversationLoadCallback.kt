/*
 * Receives the result of the conversation load. On success the data, cast to ConversationProvider,
 * becomes the data provider of the fragment's adapter; on failure only a long toast is shown.
 */
package com.elvitra.newmanager.modules.team.ui.chat

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider
import com.tencent.qcloud.tim.uikit.utils.ToastUtil

/**
 * 加载会话回调
 */
class ConversationLoadCallback(private val listFragment: ConversationListFragment) : IUIKitCallBack {
    override fun onSuccess(data: Any) = listFragment.adapter.setDataProvider(data as ConversationProvider)

    override fun onError(module: String, errCode: Int, errMsg: String) {
        ToastUtil.toastLongMessage("加载消息失败")
    }
}
