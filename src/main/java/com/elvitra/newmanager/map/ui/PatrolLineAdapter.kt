/*
 * Renders patrol lines as cards sized from the screen width, each with a slide-in menu for
 * publish, edit and delete. The isShow flag on each PatrolLineVO is the shared state. The menu
 * button toggles the flag for one item, clears it for all the others and then refreshes the whole
 * list. Each menu action clears the flag on its own row, rebinds only that row and then calls
 * OnPatrolMenuClickListener. A tap on the card itself reports an item click, and while no listener
 * is set these calls are skipped.
 */
package com.elvitra.newmanager.map.ui

import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.syvara.core.adapter.base.BaseRecyclerAdapter
import com.syvara.core.adapter.base.RecyclerViewHolder
import com.syvara.core.util.DeviceUtils
import com.syvara.core.util.Logger as LogUtils
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.map.PatrolLineVO

class PatrolLineAdapter constructor(layoutResId: Int, data: MutableList<PatrolLineVO>) :
    BaseRecyclerAdapter<PatrolLineVO, RecyclerViewHolder>(layoutResId, data) {

    /**
     * Slides a view from one full width of itself to the right back to its resting place, moving
     * only along X.
     */
    private val mShowAction: TranslateAnimation by lazy {
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 1f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f
        )
    }

    private val mHideAction: TranslateAnimation by lazy {
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f
        )
    }

    private var patrolMenuListener: OnPatrolMenuClickListener? = null

    init {
        // Only mShowAction gets the 300 ms duration, and accessing it here also creates the lazy
        // instance.
        mShowAction.duration = 300
    }

    fun setOnPatrolMenuClickListener(listener: OnPatrolMenuClickListener) {
        patrolMenuListener = listener
    }

    override fun convert(holder: RecyclerViewHolder, item: PatrolLineVO) {
        val itemView = holder.itemView
        val params = itemView.findViewById<ConstraintLayout>(R.id.cl_line_parent)
            .layoutParams as RecyclerView.LayoutParams
        // Each card is the screen width minus dp_45. For example, on a 1080 px screen where dp_45
        // resolves to 135 px, the card is 945 px wide.
        params.width =
            (DeviceUtils.getScreenWidth(mContext) - mContext.resources.getDimension(R.dimen.dp_45)).toInt()
        // The margin is reset to 0 for other positions because recycled views would otherwise keep
        // the first card's dp_30 left margin.
        if (holder.adapterPosition == 0) {
            params.leftMargin = mContext.resources.getDimension(R.dimen.dp_30).toInt()
        } else {
            params.leftMargin = 0
        }
        // requestLayout makes the new width and margin, which were set on the existing params
        // object, take effect.
        itemView.findViewById<ConstraintLayout>(R.id.cl_line_parent).requestLayout()
        itemView.apply {
            // A null or empty pathName shows the community name alone; otherwise the text is
            // community, a hyphen, then the path.
            if (item.pathName.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_patrol_name).text = item.communityName
            } else {
                findViewById<TextView>(R.id.tv_patrol_name).text =
                    item.communityName + "-" + item.pathName
            }

            // The slide-in runs every time a row with its menu shown is bound, including the
            // rebinds caused by notifyDataSetChanged.
            if (item.isShow) {
                findViewById<View>(R.id.patrol_menu).startAnimation(mShowAction)
                findViewById<View>(R.id.patrol_menu).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.patrol_menu).visibility = View.GONE
            }

            findViewById<Button>(R.id.btn_patrol_menu).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        LogUtils.log("item == " + item.isShow)
                        // Toggle this item's menu and close all others
                        data.forEach {
                            if (item.primaryKey == it.primaryKey) {
                                // Entries are matched by primaryKey rather than by identity, and
                                // each match gets the inverse of item.isShow.
                                it.isShow = !item.isShow
                            } else {
                                it.isShow = false
                            }
                        }
                        // A full refresh is needed because rows other than this one may have just
                        // had their menus closed.
                        notifyDataSetChanged()
                    }
                }
            )

            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    patrolMenuListener?.onItemClick(item)
                }
            })

            findViewById<TextView>(R.id.tv_menu_publish).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The flag is reset through the current adapter position and only that row
                        // is rebound, so the menu hides before the listener is called; edit and
                        // delete follow the same order.
                        data[holder.adapterPosition].isShow = false
                        notifyItemChanged(holder.adapterPosition)
                        patrolMenuListener?.onPublish(item)
                    }
                }
            )
            findViewById<TextView>(R.id.tv_menu_edit).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        data[holder.adapterPosition].isShow = false
                        notifyItemChanged(holder.adapterPosition)
                        patrolMenuListener?.onEdit(item)
                    }
                }
            )
            findViewById<TextView>(R.id.tv_menu_delete).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        data[holder.adapterPosition].isShow = false
                        notifyItemChanged(holder.adapterPosition)
                        patrolMenuListener?.onDelete(item)
                    }
                }
            )
        }
    }

    /**
     * Callbacks for the three menu actions and for a plain card tap, each receiving the bound
     * PatrolLineVO.
     */
    interface OnPatrolMenuClickListener {

        fun onPublish(item: PatrolLineVO)

        fun onEdit(item: PatrolLineVO)

        fun onDelete(item: PatrolLineVO)

        fun onItemClick(item: PatrolLineVO)
    }
}
