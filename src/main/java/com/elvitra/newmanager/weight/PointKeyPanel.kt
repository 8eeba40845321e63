/*
 * Vertical panel with one inflated row per PointKey. A row tap and a tap on the row's "删除" label
 * go to separate click listeners. Each holder carries the panel's actionListener as it was when
 * the rows were built.
 */
package com.elvitra.newmanager.weight

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.main.PointKey

/**
 * 点位列表面板：点整行为主操作，点右侧“删除”为次操作
 */
class PointKeyPanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface PointKeyActionListener {
        fun onPrimaryClick(pointKey: PointKey)
        fun onSecondaryClick(pointKey: PointKey)
    }

    class PointKeyHolder(val itemView: View) {
        var actionListener: PointKeyActionListener? = null
    }

    /**
     * Copied into each row's holder by setPointKeys, so set it before calling setPointKeys; a
     * later change does not reach rows that already exist.
     */
    var actionListener: PointKeyActionListener? = null

    init {
        orientation = VERTICAL
    }

    fun setPointKeys(points: List<PointKey>) {
        // Every call rebuilds all rows from scratch; an empty list leaves the panel empty.
        removeAllViews()
        for (point in points) {
            val row = LayoutInflater.from(context).inflate(R.layout.item_point_status, this, false)
            val holder = PointKeyHolder(row)
            holder.actionListener = actionListener
            row.findViewById<TextView>(R.id.tv_point_locate).text = point.name
            row.findViewById<TextView>(R.id.tv_point_status).text = "删除"
            row.setOnClickListener(PointKeyPrimaryClickListener(holder, point))
            row.findViewById<TextView>(R.id.tv_point_status).setOnClickListener(PointKeySecondaryClickListener(holder, point))
            addView(row)
        }
    }
}
