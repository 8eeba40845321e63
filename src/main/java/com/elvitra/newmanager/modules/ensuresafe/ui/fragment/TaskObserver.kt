/*
 * Stores the task's primary key and planned end time on the fragment when a successful task
 * response carries data.
 */
package com.elvitra.newmanager.modules.ensuresafe.ui.fragment

import androidx.lifecycle.Observer
import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.newmanager.data.bean.task.TaskVO

/**
 * 任务信息：记下任务 key 和计划结束时间
 */
class TaskObserver(private val fragment: TaskTrackFragment) : Observer<BaseResponse<TaskVO>> {

    override fun onChanged(response: BaseResponse<TaskVO>?) {
        // A null response or null data returns before isSuccess is checked.
        val task = response?.data ?: return
        if (response.isSuccess) {
            fragment.taskKey = task.primaryKey
            fragment.deadline = task.planEndTime
        }
    }
}
