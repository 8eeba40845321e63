/*
 * Every change first hides the fragment's pending toast, and a null value stops there. A
 * successful response with data updates the fragment and posts a ClockBusEvent. Any other response
 * shows the server's message.
 */
package com.elvitra.newmanager.modules.ensuresafe.ui.fragment

import androidx.lifecycle.Observer
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.rx.bus.RequestManager
import com.syvara.core.util.ToastUtils
import com.elvitra.newmanager.data.bean.task.ClockBusEvent
import com.elvitra.newmanager.data.bean.task.ClockResultVO

/**
 * 打卡结果：标记已扫点位、提示进度、通知首页刷新；最后一个点打完后结束任务
 */
class ClockResultObserver(private val fragment: TaskTrackFragment) : Observer<BaseResponse<ClockResultVO>> {

    override fun onChanged(response: BaseResponse<ClockResultVO>?) {
        fragment.hideToast()
        if (response == null) return
        val data = response.data
        if (response.isSuccess && data != null) {
            fragment.taskKey = data.taskKey
            fragment.markScannedPoint(data.qrCodeKey)
            // A null totalNum is shown as 0.
            ToastUtils.showScanToast(fragment.mContext, data.totalNum ?: 0, data.scanTotalNum)
            RequestManager.getDefault().post(ClockBusEvent(response.code, true, data.buildKey, data.unitKey, data.taskKey))
            // finishTask runs after the bus post, so listeners receive the final clock-in before
            // the task ends.
            if (data.isEnd) {
                fragment.finishTask(data.taskKey, "")
            }
        } else {
            ToastUtils.showToast(fragment.mContext, response.message)
        }
    }
}
