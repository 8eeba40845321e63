/*
 * Shows teammate rows with avatar, name, type, phone and a checkbox mirroring each bean's
 * isChecked flag. A tap anywhere on the row hands the bean and its current position to
 * OnTeammateItemClickListener. The adapter never toggles isChecked, so the checkbox only changes
 * when the listener updates the bean and the row is bound again. When selectable is on, binding
 * also restyles the divider view.
 */
package com.elvitra.newmanager.team.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.syvara.core.adapter.base.BaseRecyclerAdapter
import com.syvara.core.adapter.base.RecyclerViewHolder as BaseRecyclerViewHolder
import com.syvara.core.util.image.ImageLoader
import com.syvara.core.weight.CoreCircleImageView
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.team.TeamBean

class TeammateSelectAdapter(layoutResId: Int, data: List<TeamBean>) :
    BaseRecyclerAdapter<TeamBean, BaseRecyclerViewHolder>(layoutResId, data) {
    private var listener: OnTeammateItemClickListener? = null
    /**
     * Read only during convert, so changing it through setSelectable affects rows as they are next
     * bound, not rows already on screen.
     */
    private var selectable: Boolean = false

    fun setSelectable(selectable: Boolean) {
        this.selectable = selectable
    }

    fun setOnTeamItemClickListener(listener: OnTeammateItemClickListener) {
        this.listener = listener
    }

    override fun convert(helper: BaseRecyclerViewHolder, item: TeamBean) {
        helper.itemView.run {
            if (selectable) {
                // the first item's divider gets its own height and no side margins
                val params = findViewById<View>(R.id.v_teammate_div).layoutParams as ConstraintLayout.LayoutParams
                // adapterPosition here is the row's position at bind time; every branch writes
                // height and both margins so a recycled view never keeps another row's divider
                // geometry.
                if (helper.adapterPosition == 0) {
                    // getDimension returns pixels as a float, which toInt truncates, e.g. 10.75f
                    // becomes 10.
                    params.height = mContext.resources.getDimension(R.dimen.teammate_first_divider_height).toInt()
                    params.leftMargin = 0
                    params.rightMargin = 0
                } else {
                    params.height = mContext.resources.getDimension(R.dimen.teammate_divider_height).toInt()
                    params.leftMargin = mContext.resources.getDimension(R.dimen.teammate_divider_margin).toInt()
                    params.rightMargin = mContext.resources.getDimension(R.dimen.teammate_divider_margin).toInt()
                }
                // The layout params were changed in place rather than reassigned, so requestLayout
                // is what makes the new size and margins take effect.
                findViewById<View>(R.id.v_teammate_div).requestLayout()
            }
            // placeholder avatar when no url is set
            if (item.url.isNullOrEmpty())
                findViewById<CoreCircleImageView>(R.id.iv_teammate_avatar).setImageResource(R.drawable.team_default_avatar)
            else
                ImageLoader.loadImage(findViewById<CoreCircleImageView>(R.id.iv_teammate_avatar), item.url)

            findViewById<TextView>(R.id.tv_teammate_name).text = item.name
            findViewById<TextView>(R.id.tv_teammate_type).text = item.typeName
            findViewById<TextView>(R.id.tv_teammate_phone).text = item.phone
            findViewById<CheckBox>(R.id.cb_select_team).isChecked = item.isChecked
            helper.itemView.setOnClickListener {
                listener?.onTeammateItemClick(item, helper.adapterPosition)
            }
        }
    }

    interface OnTeammateItemClickListener {
        fun onTeammateItemClick(item: TeamBean, position: Int)
    }
}
