/*
 * Forwards any media click in a task row to the owner's work-order listener, ignoring the media
 * type, index and path.
 */
package com.elvitra.newmanager.task.adapter

import com.elvitra.newmanager.data.bean.task.TaskRow

class MediaResultListener (
    private val owner: TaskListAdapter,
    private val row: TaskRow
): MediaAdapter.OnMediaClickListener{
    override fun onMediaResult(type: Int, index: Int, path: String) {
        owner.workOrderListener?.onWorkOrderItemClick(row);
    }

}
