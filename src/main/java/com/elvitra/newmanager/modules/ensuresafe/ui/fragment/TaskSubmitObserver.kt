/*
 * Handles the patrol submit result for GateMainActivity: a success hides the task timer and clears
 * taskKey.
 */
package com.elvitra.newmanager.modules.ensuresafe.ui.fragment

import android.widget.Toast
import androidx.lifecycle.Observer
import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.newmanager.data.bean.task.PatrolSubmitVO

class TaskSubmitObserver(private val activity: GateMainActivity) : Observer<BaseResponse<PatrolSubmitVO>> {

    override fun onChanged(response: BaseResponse<PatrolSubmitVO>?) {

        activity.dismissDialog()
        if (response == null) return
        if (response.isSuccess) {
            activity.hideTaskTimer()
            activity.taskKey = ""
        }
        // The message toast and submitCommunityLocation run on failure too; only null skips them.
        Toast.makeText(activity, response.message, Toast.LENGTH_SHORT).show()
        activity.submitCommunityLocation()
    }
}
