/*
 * Forwards a tap on the refuse button to the adapter's join-team listener. It passes the task and
 * the holder's adapter position, which is read at click time, so it follows later list changes.
 */
package com.elvitra.newmanager.task.adapter

import android.view.View
import com.syvara.core.adapter.base.RecyclerViewHolder
import com.elvitra.newmanager.data.bean.task.TaskRow

internal class JoinTeamRefuseClickAction(private val adapter: TaskListAdapter, private val task: TaskRow, private val holder: RecyclerViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.joinTeamTaskListener?.onRefuseClick(task, holder.adapterPosition)
    }
}
