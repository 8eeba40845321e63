/*
 * Lets ViewModelProvider create TaskViewModel instances. The Application is taken from the context
 * stored in AppConfig rather than from the requesting screen.
 */
package com.elvitra.newmanager.modules.task.model

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.syvara.core.config.AppConfig

@Suppress("UNCHECKED_CAST")
class TaskViewModelFactory : ViewModelProvider.Factory {
    /**
     * Builds TaskViewModel with the application context held by AppConfig; any other class throws.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of TaskViewModel, such as
        // ViewModel itself.
        if (modelClass.isAssignableFrom(TaskViewModel::class.java)) {
            return TaskViewModel(AppConfig.getInstance().context.applicationContext as Application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
