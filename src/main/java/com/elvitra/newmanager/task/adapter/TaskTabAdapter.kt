/*
 * Supplies fragment pages and titles to a pager and builds custom tab views, where only the second
 * tab can show a dot.
 */
package com.elvitra.newmanager.task.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.elvitra.newmanager.R

/**
 * 查询里面的Tab适配样式
 */
class TaskTabAdapter(
	private val mContext: Context,
	fm: FragmentManager,
	private val fragments: List<Fragment>?,
	private val mTitleList: List<String>
) : FragmentPagerAdapter(fm) {
	
	override fun getItem(position: Int): Fragment {
		return fragments!![position]
	}
	
	override fun getCount(): Int {
		// A null fragment list yields zero pages; mTitleList is indexed by the same positions, so
		// it needs at least as many entries.
		return fragments?.size ?: 0
	}
	
	override fun getPageTitle(position: Int): CharSequence {
		return mTitleList[position]
	}
	
	private var tabDot: View? = null
	/**
	 * The dot's visibility is decided only here, so setShowDot must be called before the tab views
	 * are built; tabDot keeps only the last tab's dot.
	 */
	fun createTabView(position: Int): View {
		val itemView = View.inflate(mContext, R.layout.item_task_query_tab, null)
		val tvTabName = itemView.findViewById<TextView>(R.id.tv_tab_title)
		tvTabName.text = mTitleList[position]
		tabDot = itemView.findViewById<View>(R.id.v_tab_dot)
		tabDot?.visibility = if (position == 1 && showDot) View.VISIBLE else View.GONE
		return itemView
	}
	
	private var showDot = false
	fun setShowDot(show: Boolean) {
		showDot = show
	}
	
	// Pages are kept alive, nothing is destroyed here
	override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
	}
}
