/*
 * Uses the task's taskType value directly as the row layout type, so each type value needs a
 * matching layout registered in the adapter.
 */
package com.elvitra.newmanager.task.adapter

import com.syvara.core.adapter.base.BaseRecyclerAdapter
import com.elvitra.newmanager.data.bean.task.TaskRow

/**
 * 任务列表的布局类型即任务类型：0 组队申请，2 沟通事项，其余为任务
 */
class TaskItemProvider : BaseRecyclerAdapter.ItemProvider<TaskRow> {

    override fun getItemType(item: TaskRow): Int {
        return item.taskType
    }
}
