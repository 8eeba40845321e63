/*
 * Lists patrol plans for selection, showing the community, the patrol type and the planned start
 * and end times as HH:mm, along with the remark and a check box that mirrors isChecked. The
 * adapter never changes isChecked itself. A row tap only passes the item and its current position
 * to OnSelectPatrolItemClickListener, so the check box changes only after the data is updated and
 * the row is rebound.
 */
package com.elvitra.newmanager.map.ui

import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.syvara.core.adapter.base.BaseRecyclerAdapter
import com.syvara.core.adapter.base.RecyclerViewHolder
import com.syvara.core.util.DateUtils
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.map.PatrolLineVO

class PatrolSelectAdapter constructor(layoutResId: Int, data: MutableList<PatrolLineVO>) :
    BaseRecyclerAdapter<PatrolLineVO, RecyclerViewHolder>(layoutResId, data) {

    private var selectListener: OnSelectPatrolItemClickListener? = null

    fun setOnSelectPatrolItemClickListener(listener: OnSelectPatrolItemClickListener) {
        selectListener = listener
    }

    override fun convert(holder: RecyclerViewHolder, item: PatrolLineVO) {
        val itemView = holder.itemView
        itemView.apply {
            // For example, a plan from 08:00 to 10:00 displays as community-type(08:00-10:00).
            findViewById<TextView>(R.id.tv_patrol_name).text =
                item.communityName + "-" + item.patrolTypeName + "(" +
                        DateUtils.formatDate("HH:mm", item.planStartTime) + "-" +
                        DateUtils.formatDate("HH:mm", item.planEndTime) + ")"
            findViewById<TextView>(R.id.tv_patrol_desc).text = item.remark
            findViewById<CheckBox>(R.id.cb_select_patrol).isChecked = item.isChecked
        }.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // adapterPosition is read at tap time, so it reflects any moves made since the row
                // was bound.
                selectListener?.onSelect(item, holder.adapterPosition)

            }

        })
    }

    interface OnSelectPatrolItemClickListener {

        fun onSelect(item: PatrolLineVO, position: Int)

    }
}
