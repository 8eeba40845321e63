/*
 * Shows a list of points under a count heading, with a close label that dismisses the dialog. The
 * list may mix two kinds of entry. FloorPointScan entries appear as scanned or unscanned status
 * rows, and PointKey entries appear as rows with a delete action. showPoints sets the count text
 * and swaps the adapter data. A delete tap inside the adapter is forwarded to the dialog's
 * PointSelectListener as onPointSelected.
 */
package com.elvitra.newmanager.weight

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.syvara.core.adapter.base.BaseRecyclerAdapter
import com.syvara.core.adapter.base.RecyclerViewHolder
import com.syvara.core.base.dialog.BaseDialog
import com.syvara.core.weight.BaseRecyclerView
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.main.PointKey
import com.elvitra.newmanager.data.bean.map.FloorPointScan

/**
 * 点位列表对话框
 */
class PointsDialog: BaseDialog, View.OnClickListener {
    constructor(context: Context) : this(context,true) {
        initView()
    }

    constructor(context: Context, flag: Boolean): super(context, flag) {
        this.context = context
        initView()
    }

    private val context: Context
    private var listener: PointSelectListener? = null

    private lateinit var mAdapter: PointsAdapter


    override fun onClick(v: View) {
        when (v) {
            findViewById<TextView>(R.id.tv_close_dialog) -> {
                dismiss()
            }
        }
    }

    fun initView() {
        setContentView(R.layout.dialog_points)

        findViewById<TextView>(R.id.tv_close_dialog)!!.setOnClickListener(this)

        // The adapter starts empty and is lateinit, so showPoints must only run after initView has
        // set it.
        mAdapter = PointsAdapter(R.layout.item_point_status, listOf())
        mAdapter.setOnPointDeleteClickListener(object : PointsAdapter.PointDeleteListener {
            override fun onPointDelete(item: PointKey) {
                // Delete taps leave the dialog only through this path, so onPointSelected is fired
                // for a delete request, not a plain selection.
                listener?.onPointSelected(item)
            }
        })

        findViewById<BaseRecyclerView>(R.id.rv_points)!!.setAdapter(mAdapter)
    }

    interface PointSelectListener {
        fun onPointSelected(pointKey: PointKey)
    }

    fun setOnPointSelectListener(listener: PointSelectListener) {
        this.listener = listener
    }


    /**
     * pointNum is formatted into the heading on its own and is not derived from floorPoint.size,
     * so the two can differ.
     */
    fun showPoints(pointNum:Int,floorPoint:List<Any>){
        findViewById<TextView>(R.id.tv_points_num_tips)!!.text = context.getString(R.string.points_num_tips,pointNum)
        mAdapter.setNewData(floorPoint)
    }

    class PointsAdapter(layoutId: Int, data: List<Any>) :
            BaseRecyclerAdapter<Any, RecyclerViewHolder>(layoutId, data) {
        interface PointDeleteListener {
            fun onPointDelete(item: PointKey)
        }

        private var deleteListener: PointDeleteListener? = null

        fun setOnPointDeleteClickListener(listener: PointDeleteListener) {
            deleteListener = listener
        }

        /**
         * Items that are neither FloorPointScan nor PointKey bind nothing, leaving the recycled
         * holder's previous text in place.
         */
        override fun convert(holder: RecyclerViewHolder, item: Any) {
            if (item is FloorPointScan) {
                holder.itemView.findViewById<TextView>(R.id.tv_point_locate).text = item.name
                // Both branches set text and colour, so a recycled row never keeps the other
                // state's appearance.
                if (item.scanned) {
                    holder.itemView.findViewById<TextView>(R.id.tv_point_status).text = "已打卡"
                    holder.itemView.findViewById<TextView>(R.id.tv_point_status).setTextColor(Color.parseColor("#999999"))
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_point_status).text = "未打卡"
                    holder.itemView.findViewById<TextView>(R.id.tv_point_status).setTextColor(Color.parseColor("#ff6159"))
                }
            } else if (item is PointKey) {
                holder.itemView.findViewById<TextView>(R.id.tv_point_locate).text = item.name
                holder.itemView.findViewById<TextView>(R.id.tv_point_status).text = "删除"
                holder.itemView.findViewById<TextView>(R.id.tv_point_status).setTextColor(Color.parseColor("#3384FE"))
                // The lambda captures the current item, so rebinding a holder replaces the
                // listener with one for the new key.
                holder.itemView.findViewById<TextView>(R.id.tv_point_status).setOnClickListener {
                    deleteListener?.onPointDelete(item)
                }
            }
        }
    }


}
