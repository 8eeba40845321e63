/*
 * Forwards a tap on a communication row to the adapter's communication listener with the bound
 * task. If no listener is set, the tap is ignored.
 */
package com.elvitra.newmanager.task.adapter

import android.view.View
import com.elvitra.newmanager.data.bean.task.TaskRow

internal class CommunicationItemClickAction(private val adapter: TaskListAdapter, private val task: TaskRow) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.communicationListener?.onCommunicationItemClick(task)
    }
}
