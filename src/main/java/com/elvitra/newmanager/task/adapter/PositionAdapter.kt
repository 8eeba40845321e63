/*
 * Binds each PositionInfoVO to a row with a background chosen by work type, its name, and a nested
 * two-column grid of its time slots shown through TimeAdapter. A tap on any slot reports the whole
 * position to the listener set by setOnPositionClickListener.
 */
package com.elvitra.newmanager.task.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.syvara.core.adapter.base.BaseRecyclerAdapter
import com.syvara.core.adapter.base.RecyclerViewHolder
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.task.PositionInfoVO
import com.elvitra.newmanager.weight.MRecyclerView

class PositionAdapter(layoutResId: Int, data: List<PositionInfoVO>) :
    BaseRecyclerAdapter<PositionInfoVO, RecyclerViewHolder>(layoutResId, data) {

    private var listener: PositionClickListener? = null

    fun setOnPositionClickListener(listener: PositionClickListener) {
        this.listener = listener
    }

    override fun convert(holder: RecyclerViewHolder, item: PositionInfoVO) {
        holder.itemView.apply {
            // Only "mg" gets its own background; every other workType falls to the default.
            when (item.workType) {
                "mg" -> {
                    findViewById<ImageView>(R.id.iv_position_bg).setImageResource(R.drawable.bg_position_mg)
                }
                else -> {
                    findViewById<ImageView>(R.id.iv_position_bg).setImageResource(R.drawable.bg_position_default)
                }
            }
            findViewById<TextView>(R.id.tv_position_name).text = item.name
            // Rows with no time slots skip building the nested grid and drop a recycled row's one.
            if (!item.timeList.isNullOrEmpty()){
                // A new layout manager and TimeAdapter are made on each bind, replacing whatever a
                // recycled row held.
                findViewById<MRecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(context, 2)
                val timeAdapter = TimeAdapter(R.layout.item_time_property, item.timeList)
                // The slot's own arguments are ignored, so the listener learns which position was
                // tapped, not which time.
                timeAdapter.setOnItemClickListener { _, _, _ ->
                    listener?.onItemClick(item)
                }
                findViewById<MRecyclerView>(R.id.recyclerView).adapter = timeAdapter
            } else {
                findViewById<MRecyclerView>(R.id.recyclerView).adapter = null
            }
        }
    }

    interface PositionClickListener {
        fun onItemClick(item: PositionInfoVO?)
    }
}
