/*
 * Forwards a tap anywhere on a join-team row to the adapter's join-team listener, passing only the
 * bound task. The holder is stored but never read.
 */
package com.elvitra.newmanager.task.adapter

import android.view.View
import com.syvara.core.adapter.base.RecyclerViewHolder
import com.elvitra.newmanager.data.bean.task.TaskRow

internal class JoinTeamTaskClickAction(private val adapter: TaskListAdapter, private val task: TaskRow, private val holder: RecyclerViewHolder)
    : View.OnClickListener {

    override fun onClick(v: View?) {
        adapter.joinTeamTaskListener?.onJoinTeamTaskItemClick(task)
    }
}
