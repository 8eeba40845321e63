package com.elvitra.newmanager.task.adapter

import android.view.View
import com.elvitra.newmanager.data.bean.task.TaskRow
import kotlinx.coroutines.CoroutineScope

/**
 * Click handler of a task row, run as a coroutine.
 */
internal class TaskRowClickCoroutine(
    private val owner: TaskListAdapter,
    private val row: TaskRow
) {
    suspend fun create(scope: CoroutineScope, view: View?) {
        // Nothing happens when the adapter has no work order listener set.
        owner.workOrderListener?.onWorkOrderItemClick(row)
    }
}
