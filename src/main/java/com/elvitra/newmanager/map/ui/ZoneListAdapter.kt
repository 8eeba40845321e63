/*
 * Shows zones as a single-choice list in which each SimpleKeyVO's isSelected flag drives both the
 * name's selected state and the check box. A tap marks only the tapped position as selected,
 * refreshes every row and then reports that zone's key to OnZoneClickListener.
 */
package com.elvitra.newmanager.map.ui

import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.syvara.core.adapter.base.BaseRecyclerAdapter
import com.syvara.core.adapter.base.RecyclerViewHolder
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.map.SimpleKeyVO

class ZoneListAdapter constructor(layoutResId: Int, data: List<SimpleKeyVO>) :
    BaseRecyclerAdapter<SimpleKeyVO, RecyclerViewHolder>(layoutResId, data) {

    /**
     * Optional; taps still update the selection when no listener is set.
     */
    private var zoneListener: OnZoneClickListener? = null

    fun setOnZoneClickListener(listener: OnZoneClickListener) {
        zoneListener = listener
    }

    override fun convert(helper: RecyclerViewHolder, item: SimpleKeyVO) {
        helper.itemView.apply {
            findViewById<TextView>(R.id.tv_zone_name).text = item.name
            findViewById<TextView>(R.id.tv_zone_name).isSelected = item.isSelected
            findViewById<CheckBox>(R.id.cb_select_zone).isChecked = item.isSelected
        }.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Single selection: only the clicked zone stays selected
                data.forEachIndexed { index, simpleKeyVO ->
                    simpleKeyVO.isSelected = index == helper.adapterPosition
                }
                // The whole list is rebound because the previously selected row must also clear,
                // and the listener runs only after the data reflects the new choice.
                notifyDataSetChanged()
                zoneListener?.onZoneClick(item.key)
            }

        })
    }

    interface OnZoneClickListener {

        fun onZoneClick(key: String)

    }
}
