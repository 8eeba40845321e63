/*
 * Opens ChatFragment's media popup, always passing position 1, when tapped.
 */
package com.elvitra.newmanager.modules.team.ui.chat

import android.view.View

/**
 * 更多输入按钮点击事件
 */
class MoreInputClickListener(private val chatFragment: ChatFragment) : View.OnClickListener {
    override fun onClick(v: View?) = chatFragment.showMediaPopup(1)
}
