package com.elvitra.newmanager.weight.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.main.BuildingVO

/**
 * 楼栋选择的一级列表（level 0 楼外/楼内，1 单元，2 房间），单选
 */
class BuildingLevelAdapter(private val level: Int) : RecyclerView.Adapter<BuildingLevelAdapter.LevelHolder>() {

    interface AdapterListener {
        fun onAdapterAction(bean: BuildingVO, level: Int)
    }

    class LevelHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_building_level_name)
    }

    private val data = ArrayList<BuildingVO>()
    private var listener: AdapterListener? = null

    fun setAdapterListener(listener: AdapterListener) {
        this.listener = listener
    }

    fun setNewData(list: List<BuildingVO>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    /** 清除选中状态 */
    fun reset() {
        data.forEach { it.isSelected = false }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LevelHolder {
        return LevelHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_building_level, parent, false))
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: LevelHolder, position: Int) {
        val bean = data[position]
        holder.tvName.text = bean.buildingName
        holder.tvName.isSelected = bean.isSelected
        holder.itemView.setOnClickListener {
            data.forEach { it.isSelected = it === bean }
            listener?.onAdapterAction(bean, level)
        }
    }
}
