/*
 * Handles a publish response. It dismisses the dialog and ignores null. On success it toasts and
 * redraws the list without changing its data; otherwise it shows the server message.
 */
package com.elvitra.newmanager.modules.moveline.ui

import androidx.lifecycle.Observer
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.util.ToastUtils
import com.elvitra.newmanager.map.ui.PatrolLineAdapter

/**
 * 发布线路的结果
 */
class PublishLineObserver(
    private val activity: PatrolLineManageActivity,
    private val adapter: PatrolLineAdapter
) : Observer<BaseResponse<Any>> {

    override fun onChanged(response: BaseResponse<Any>?) {
        activity.dismissDialog()
        if (response == null) {
            return
        }
        if (response.isSuccess) {
            ToastUtils.showToast(activity, "发布成功")
            adapter.notifyDataSetChanged()
        } else {
            ToastUtils.showToast(activity, response.message)
        }
    }
}
