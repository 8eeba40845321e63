/*
 * Renders team members with avatar, name, phone and role text, and routes three buttons to one
 * OnTeamButtonClickListener. The phone icon passes only the number, while the call and remove
 * buttons pass the whole bean. The adapter performs no action itself, and with no listener
 * registered every tap is dropped by the safe call.
 */
package com.elvitra.newmanager.team.adapter

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.syvara.core.adapter.base.BaseRecyclerAdapter
import com.syvara.core.adapter.base.RecyclerViewHolder as BaseRecyclerViewHolder
import com.syvara.core.util.image.ImageLoader
import com.syvara.core.weight.CoreCircleImageView
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.team.TeamBean

class TeamMemberAdapter(layoutResId: Int, data: List<TeamBean>) :
    BaseRecyclerAdapter<TeamBean, BaseRecyclerViewHolder>(layoutResId, data) {
    private var listener: OnTeamButtonClickListener? = null

    fun setOnTeamButtonClickListener(listener: OnTeamButtonClickListener) {
        this.listener = listener
    }

    override fun convert(helper: BaseRecyclerViewHolder, item: TeamBean) {
        helper.itemView.run {
            // placeholder avatar when no url is set
            if (item.url.isNullOrEmpty())
                findViewById<CoreCircleImageView>(R.id.iv_teammate_avatar).setImageResource(R.drawable.team_default_avatar)
            else
                ImageLoader.loadImage(findViewById<CoreCircleImageView>(R.id.iv_teammate_avatar), item.url)
            findViewById<TextView>(R.id.tv_teammate_name).text = item.name
            findViewById<TextView>(R.id.tv_teammate_phone).text = item.phone
            findViewById<TextView>(R.id.tv_user_position).text = item.typeName
            // The remove button shows only for beans with isSonLevel set; both branches assign
            // visibility so a recycled row never keeps the previous member's state.
            findViewById<Button>(R.id.btn_remove).visibility = if (item.isSonLevel) View.VISIBLE else View.GONE

            findViewById<ImageView>(R.id.iv_call_phone).setOnClickListener {
                listener?.onPhoneClick(item.phone)
            }
            findViewById<Button>(R.id.btn_call).setOnClickListener {
                listener?.onCallClick(item)
            }
            // The click handler is attached even while the button is GONE; it simply cannot be
            // tapped until a later bind makes it visible.
            findViewById<Button>(R.id.btn_remove).setOnClickListener {
                listener?.onRemoveClick(item)
            }
        }
    }

    interface OnTeamButtonClickListener {
        fun onPhoneClick(phone: String)
        fun onCallClick(item: TeamBean)
        fun onRemoveClick(item: TeamBean)
    }
}
