/*
 * When a task submission succeeds, calls finishTracking on the fragment; null or failed responses
 * leave tracking running.
 */
package com.elvitra.newmanager.modules.ensuresafe.ui.fragment

import androidx.lifecycle.Observer
import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.newmanager.data.bean.task.PatrolSubmitVO

/**
 * 任务提交成功后结束轨迹记录并上传轨迹
 */
class SubmitObserver(private val fragment: TaskTrackFragment) : Observer<BaseResponse<PatrolSubmitVO>> {

    override fun onChanged(response: BaseResponse<PatrolSubmitVO>?) {
        // TrackHandler's message 85 reaches the same finishTracking call.
        if (response != null && response.isSuccess) {
            fragment.finishTracking()
        }
    }
}
