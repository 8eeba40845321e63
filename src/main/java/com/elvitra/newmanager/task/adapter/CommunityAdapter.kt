/*
 * Shows communities as a single-choice list with a mark on the checked one, and finds the first
 * row for an index letter. A tap clears every item's flag, sets the tapped one, redraws all rows,
 * then hands the item to the listener.
 */
package com.elvitra.newmanager.task.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.syvara.core.adapter.base.BaseRecyclerAdapter
import com.syvara.core.adapter.base.RecyclerViewHolder
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.login.CommunityListVO
import org.jetbrains.anko.sdk27.coroutines.onClick

class CommunityAdapter(layoutResId: Int, data: List<CommunityListVO>) :
    BaseRecyclerAdapter<CommunityListVO, RecyclerViewHolder>(layoutResId, data) {
    /**
     * Matches the char code of the uppercased first char of letters, so 66 matches "bay"; it
     * returns the first match or -1, and an empty letters string throws at str[0].
     */
    fun findPositionByLetter(letter: Int): Int {
        for (i in 0 until itemCount) {
            val str = mData[i].letters.toUpperCase()
            val current: Char = str[0]
            if (current.toInt() == letter) {
                return i
            }
        }
        return -1
    }

    private var listener: OnCommunityItemClickListener? = null

    fun setOnCommunityItemClickListener(listener: OnCommunityItemClickListener) {
        this.listener = listener
    }

    override fun convert(holder: RecyclerViewHolder, item: CommunityListVO) {
        holder.itemView.apply {
            findViewById<TextView>(R.id.tv_community).text = item.name
            findViewById<ImageView>(R.id.iv_selected).visibility = if (item.isChecked) View.VISIBLE else View.GONE

            onClick {
                data.forEach {
                    it.isChecked = false
                }
                // Every flag was just cleared, so this always sets true; tapping the checked row
                // keeps it checked.
                item.isChecked = !item.isChecked
                notifyDataSetChanged()
                listener?.onItemClick(item)
            }
        }
    }

    interface OnCommunityItemClickListener{
        fun onItemClick(item: CommunityListVO?)
    }
}
