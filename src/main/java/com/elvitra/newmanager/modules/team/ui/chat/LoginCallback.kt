/*
 * Continues ConversationListFragment's startup after an IM login. On success it sets up the list
 * and then loads conversations, in that order, so the layout is initialized before data arrives;
 * on error it only toasts.
 */
package com.elvitra.newmanager.modules.team.ui.chat

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.utils.ToastUtil

/**
 *  IM登录回调
 */
class LoginCallback(private val listFragment: ConversationListFragment) : IUIKitCallBack {
    override fun onSuccess(data: Any?) {
        listFragment.setupConversationList()
        listFragment.loadConversations()
    }

    override fun onError(module: String?, errCode: Int, errMsg: String?) {
        ToastUtil.toastLongMessage("聊天登录失败")
    }
}
