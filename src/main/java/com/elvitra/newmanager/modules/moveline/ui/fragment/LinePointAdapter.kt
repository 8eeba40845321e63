/*
 * Binds each point to a row showing its name and a checkbox that reflects whether its key is in
 * selectedKeys. The caller owns that set and shares it with this adapter. Tapping a row toggles
 * the key and redraws only that row.
 */
package com.elvitra.newmanager.modules.moveline.ui.fragment

import android.widget.CheckBox
import android.widget.TextView
import com.syvara.core.adapter.base.BaseRecyclerAdapter
import com.syvara.core.adapter.base.RecyclerViewHolder
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.map.MapMarkerVO

/**
 * 线路可选的巡更点；点一行勾选或取消该点
 */
class LinePointAdapter(
    layoutResId: Int,
    data: List<MapMarkerVO>,
    private val selectedKeys: MutableSet<String>
) : BaseRecyclerAdapter<MapMarkerVO, RecyclerViewHolder>(layoutResId, data) {

    override fun convert(helper: RecyclerViewHolder, item: MapMarkerVO) {
        helper.itemView.findViewById<TextView>(R.id.tv_line_point_name).text = item.name
        helper.itemView.findViewById<CheckBox>(R.id.cb_line_point).isChecked = selectedKeys.contains(item.key)
        helper.itemView.setOnClickListener {
            // remove returns false when the key was absent, so a single call both deselects and
            // detects when the key must be added.
            if (!selectedKeys.remove(item.key)) {
                selectedKeys.add(item.key)
            }
            notifyItemChanged(helper.adapterPosition)
        }
    }
}
