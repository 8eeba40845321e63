/*
 * Handles a tap on a task row by passing that row to the owner's work-order listener, if one is
 * set.
 */
package com.elvitra.newmanager.task.adapter

import android.view.View
import com.elvitra.newmanager.data.bean.task.TaskRow

internal class TaskRowClickListener(
    private val owner: TaskListAdapter,
    private val row: TaskRow
) : View.OnClickListener {
    override fun onClick(view: View?) {
        owner.workOrderListener?.onWorkOrderItemClick(row)
    }
}
