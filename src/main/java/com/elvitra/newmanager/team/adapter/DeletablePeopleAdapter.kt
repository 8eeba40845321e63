/*
 * Binds each TeamBean to a row showing its avatar and name, with a delete icon that reports the
 * bean and its row position to a registered OnTeamItemClickListener. The adapter only renders rows
 * and forwards the tap. It never removes the item from its data itself, so any change to the list
 * has to happen on the listener's side.
 */
package com.elvitra.newmanager.team.adapter

import android.widget.ImageView
import android.widget.TextView
import com.syvara.core.adapter.base.BaseRecyclerAdapter
import com.syvara.core.adapter.base.RecyclerViewHolder as BaseRecyclerViewHolder
import com.syvara.core.util.image.ImageLoader
import com.syvara.core.weight.CoreCircleImageView
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.team.TeamBean

class DeletablePeopleAdapter(layoutResId: Int, data: List<TeamBean>) :
    BaseRecyclerAdapter<TeamBean, BaseRecyclerViewHolder>(layoutResId, data) {
    private var listener: OnTeamItemClickListener? = null

    fun setOnTeamItemClickListener(listener: OnTeamItemClickListener) {
        this.listener = listener
    }

    override fun convert(helper: BaseRecyclerViewHolder, item: TeamBean) {
        helper.itemView.run {
            // placeholder avatar when no url is set
            if (item.url.isNullOrEmpty())
                findViewById<CoreCircleImageView>(R.id.iv_people_avatar).setImageResource(R.drawable.team_default_avatar)
            else
                ImageLoader.loadImage(findViewById<CoreCircleImageView>(R.id.iv_people_avatar), item.url)

            findViewById<TextView>(R.id.tv_people_name).text = item.name
            findViewById<ImageView>(R.id.iv_delete_people).setOnClickListener {
                // adapterPosition is read when the tap happens, not when the row was bound, so it
                // follows any moves since binding; with no listener set, the safe call drops the
                // tap.
                listener?.onItemClick(item, helper.adapterPosition)
            }
        }
    }

    interface OnTeamItemClickListener{
        fun onItemClick(bean:TeamBean,position:Int)
    }
}
