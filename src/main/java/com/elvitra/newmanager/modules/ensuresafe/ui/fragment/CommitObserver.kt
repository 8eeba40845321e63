/*
 * Watches track-upload responses and shows a toast with the server message only for a non-null
 * response that reports failure.
 */
package com.elvitra.newmanager.modules.ensuresafe.ui.fragment

import androidx.lifecycle.Observer
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.util.ToastUtils

/**
 * 轨迹上传结果：失败时提示服务端消息
 */
class CommitObserver(private val fragment: TaskTrackFragment) : Observer<BaseResponse<Any>> {

    override fun onChanged(response: BaseResponse<Any>?) {
        // Null and successful responses are ignored silently.
        if (response != null && !response.isSuccess) {
            ToastUtils.showToast(fragment.mContext, response.message)
        }
    }
}
