/*
 * Binds each FloorVO to a row showing a stair icon chosen by the row's position, the floor name
 * with an "F" suffix and, when the floor has points, a point icon with the point count. Tapping a
 * row passes that floor's point list to the listener set through setOnFloorPointsClickListener.
 */
package com.elvitra.newmanager.map.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.syvara.core.adapter.base.BaseRecyclerAdapter
import com.syvara.core.adapter.base.RecyclerViewHolder
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.main.FloorVO
import com.elvitra.newmanager.data.bean.main.PointKey

class FloorAdapter constructor(layoutResId: Int, data: MutableList<FloorVO>) :
    BaseRecyclerAdapter<FloorVO, RecyclerViewHolder>(layoutResId, data) {

    /**
     * Null until setOnFloorPointsClickListener is called, and taps before that do nothing.
     */
    private var floorListener: OnFloorPointsClickListener? = null

    override fun convert(helper: RecyclerViewHolder, item: FloorVO) {
        helper.itemView.apply {
            // First and last floors use their own stair icons
            when (helper.adapterPosition) {
                0 -> findViewById<ImageView>(R.id.iv_stair).setImageResource(R.drawable.ic_stairs_start)
                // Position 0 is matched first, so when there is only one floor its row gets the
                // start icon, not the end icon.
                mData.lastIndex -> findViewById<ImageView>(R.id.iv_stair).setImageResource(R.drawable.ic_stairs_end)
                else -> findViewById<ImageView>(R.id.iv_stair).setImageResource(R.drawable.ic_stairs)
            }
            findViewById<TextView>(R.id.tv_floor_num).text = item.floorName + "F"
            // The icon and the count are hidden or shown together, so a recycled row that belonged
            // to a floor with points never keeps a stale count.
            if (item.floorPoints.isNullOrEmpty()) {
                findViewById<ImageView>(R.id.iv_points).visibility = View.GONE
                findViewById<TextView>(R.id.tv_point_num).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_point_num).text = item.floorPoints.size.toString()
                findViewById<ImageView>(R.id.iv_points).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_point_num).visibility = View.VISIBLE
            }
        }.setOnClickListener(object : View.OnClickListener {
            // The check is repeated when the row is tapped, so a null or empty point list never
            // reaches the listener.
            override fun onClick(v: View?) {
                if (item.floorPoints.isNullOrEmpty()) return
                floorListener?.onFloorPointsClick(item.floorPoints)
            }
        })
    }

    fun setOnFloorPointsClickListener(listener: OnFloorPointsClickListener) {
        floorListener = listener
    }

    interface OnFloorPointsClickListener {
        fun onFloorPointsClick(points: List<PointKey>)
    }
}
