/*
 * Binds each BuildPoint floor to a list row: a stair image picked by the row's position, the floor
 * label, and a badge counting points not yet scanned. The single listener is stored by
 * setOnBuildItemClickListener and read only when a row is tapped, so it can be set after rows are
 * bound.
 */
package com.elvitra.newmanager.buildpoint.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.syvara.core.adapter.base.BaseRecyclerAdapter
import com.syvara.core.adapter.base.RecyclerViewHolder
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.map.BuildPoint

class BuildPointAdapter(layoutResId: Int, data: List<BuildPoint>) :
    BaseRecyclerAdapter<BuildPoint, RecyclerViewHolder>(layoutResId, data) {

    private var listener: OnBuildItemClickListener? = null

    fun setOnBuildItemClickListener(listener: OnBuildItemClickListener) {
        this.listener = listener
    }

    override fun convert(helper: RecyclerViewHolder, item: BuildPoint) {
        helper.itemView.apply {
            // stair image differs for the first, the last and the middle floors
            when (helper.adapterPosition) {
                // Position 0 is tested before lastIndex, so a list with one floor shows the start
                // image, not the end one.
                0 -> {
                    findViewById<ImageView>(R.id.iv_stair).setImageResource(R.drawable.ic_stairs_start)
                }
                mData.lastIndex -> {
                    findViewById<ImageView>(R.id.iv_stair).setImageResource(R.drawable.ic_stairs_end)
                }
                else -> {
                    findViewById<ImageView>(R.id.iv_stair).setImageResource(R.drawable.ic_stairs)
                }
            }
            // The floor name gets an F suffix, so floorName 3 shows as 3F.
            findViewById<TextView>(R.id.tv_floor_num).text = "${item.floorName}F"
            // Floors with no points hide both the count and the icon.
            if (item.totalNum == 0) {
                findViewById<TextView>(R.id.tv_point_num).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_points).visibility = View.GONE
            } else if (item.totalNum - item.scanNum > 0) {
                // number of points not scanned yet
                findViewById<TextView>(R.id.tv_point_num).text = "${item.totalNum - item.scanNum}"
                // For example totalNum 10 and scanNum 4 show 6 beside the points-left icon; both
                // views are made visible again because a recycled row may have hidden them.
                findViewById<ImageView>(R.id.iv_points).setImageResource(R.drawable.ic_floor_points_left)
                findViewById<TextView>(R.id.tv_point_num).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_points).visibility = View.VISIBLE
            } else if (item.totalNum - item.scanNum == 0) {
                // When every point is scanned, the done icon shows and the count stays hidden.
                findViewById<ImageView>(R.id.iv_points).setImageResource(R.drawable.ic_floor_points_done)
                findViewById<TextView>(R.id.tv_point_num).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_points).visibility = View.VISIBLE
            }

            setOnClickListener {
                // Taps on floors with no points are ignored, and a tap does nothing while no
                // listener is set.
                if (item.totalNum > 0) {
                    listener?.onItemClick(item)
                }
            }
        }
    }

    interface OnBuildItemClickListener {
        fun onItemClick(point: BuildPoint)
    }
}
