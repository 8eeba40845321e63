/*
 * Binds map input tips into a list. Each row shows the tip's name plus its district and address
 * joined together, and a tap hands that Tip to the registered listener.
 */
package com.elvitra.newmanager.task.adapter

import android.widget.TextView
import com.amap.api.services.help.Tip
import com.syvara.core.adapter.base.BaseRecyclerAdapter
import com.syvara.core.adapter.base.RecyclerViewHolder
import com.elvitra.newmanager.R

/**
 * 输入提示列表：名称和所在区域、地址；点一项回调该提示
 */
class AddressAdapter(layoutResId: Int, data: List<Tip>) :
    BaseRecyclerAdapter<Tip, RecyclerViewHolder>(layoutResId, data) {

    private var listener: AddressClickListener? = null

    /**
     * The listener is read when the row is clicked, so setting it after binding still works; with
     * none set, clicks are ignored.
     */
    fun setOnAddressItemClickListener(listener: AddressClickListener) {
        this.listener = listener
    }

    override fun convert(helper: RecyclerViewHolder, item: Tip) {
        helper.itemView.findViewById<TextView>(R.id.tv_poi_name).text = item.name
        // Null parts become empty and are joined without a separator. Example: district "X" with a
        // null address shows "X".
        helper.itemView.findViewById<TextView>(R.id.tv_poi_address).text =
            (item.district ?: "") + (item.address ?: "")
        helper.itemView.setOnClickListener { listener?.onAddressItemClick(item) }
    }

    interface AddressClickListener {
        fun onAddressItemClick(tip: Tip)
    }
}
