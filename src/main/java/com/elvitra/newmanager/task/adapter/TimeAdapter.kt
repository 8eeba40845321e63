/*
 * Binds each Time as one label of begin and end joined by a hyphen, so 08:00 and 12:00 show as
 * 08:00-12:00.
 */
package com.elvitra.newmanager.task.adapter

import com.syvara.core.adapter.base.BaseRecyclerAdapter
import com.syvara.core.adapter.base.RecyclerViewHolder
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.task.Time

class TimeAdapter(layoutResId: Int, data: List<Time>) :
    BaseRecyclerAdapter<Time, RecyclerViewHolder>(layoutResId, data) {
    override fun convert(helper: RecyclerViewHolder, item: Time) {
        helper.setText(R.id.tv_time_property, "${item.beginTime}-${item.endTime}")
    }
}
