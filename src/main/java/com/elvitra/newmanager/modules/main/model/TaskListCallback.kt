/*
 * Subscriber that puts a task list result into the given LiveData, or null after an error, which
 * observers receive as a null value.
 */
package com.elvitra.newmanager.modules.main.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.BaseSubscriber
import com.elvitra.newmanager.data.bean.task.TaskBeanVO

class TaskListCallback(private val liveData: MutableLiveData<TaskBeanVO>) : BaseSubscriber<TaskBeanVO>() {
    override fun onError(e: Throwable) {
        super.onError(e)
        liveData.value = null
    }

    override fun handleResult(response: TaskBeanVO) {
        liveData.value = response
    }
}
