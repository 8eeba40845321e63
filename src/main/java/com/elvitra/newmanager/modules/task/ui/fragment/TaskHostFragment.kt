/*
 * Hosts a two-page ViewPager, with tasks first and messages second, plus a hand-built tab row kept
 * in step with it. One tab per adapter page gets an equal share of the row and switches the pager
 * when tapped. Page changes mark the matching tab as selected. setUnreadVisible toggles the unread
 * dot both in the adapter and on the second tab.
 */
package com.elvitra.newmanager.modules.task.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.syvara.core.app.base.BaseFragment
import com.elvitra.newmanager.R
import com.elvitra.newmanager.modules.team.ui.chat.ConversationListFragment
import com.elvitra.newmanager.task.adapter.TaskTabAdapter

/**
 * 任务 / 消息 两个标签页；消息页有未读时标签上显示红点
 */
class TaskHostFragment : BaseFragment() {

    private var tabAdapter: TaskTabAdapter? = null
    private val tabViews = mutableListOf<View>()

    override fun getLayoutId(): Int = R.layout.fragment_task_host

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        val titles = listOf(getString(R.string.task_tab_task), getString(R.string.task_tab_message))
        val adapter = TaskTabAdapter(mContext, childFragmentManager, listOf(TaskListFragment(), ConversationListFragment()), titles)
        tabAdapter = adapter
        val pager = rootView!!.findViewById<ViewPager>(R.id.vp_task)
        pager.adapter = adapter
        val tabs = rootView.findViewById<LinearLayout>(R.id.ll_task_tabs)
        // The row and list are cleared first so that a repeated initView never leaves duplicated
        // or stale tabs.
        tabs.removeAllViews()
        tabViews.clear()
        for (i in 0 until adapter.count) {
            val tab = adapter.createTabView(i)
            tab.setOnClickListener { pager.currentItem = i }
            // A width of 0 with weight 1 splits the row evenly, so with two tabs each takes half.
            tabs.addView(tab, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
            tabViews.add(tab)
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selectTab(position)
            }
        })
        // This sets the initial highlight, since onPageSelected does not fire for the starting
        // page.
        selectTab(pager.currentItem)
    }

    private fun selectTab(position: Int) {
        tabViews.forEachIndexed { index, view -> view.isSelected = index == position }
    }

    /**
     * 消息标签的未读红点
     */
    fun setUnreadVisible(visible: Boolean) {
        tabAdapter?.setShowDot(visible)
        // Index 1 is the message tab. Before initView the list is empty, and getOrNull skips the
        // update.
        tabViews.getOrNull(1)?.findViewById<View>(R.id.v_tab_dot)?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
