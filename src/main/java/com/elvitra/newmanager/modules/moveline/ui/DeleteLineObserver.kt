/*
 * Handles a delete-line response. It always dismisses the dialog and ignores null. On success it
 * removes the activity's currently selected line and refreshes the adapter; otherwise it shows the
 * server message.
 */
package com.elvitra.newmanager.modules.moveline.ui

import androidx.lifecycle.Observer
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.util.ToastUtils
import com.elvitra.newmanager.map.ui.PatrolLineAdapter

/**
 * 删除线路的结果：成功时从列表中移除该线路
 */
class DeleteLineObserver(
    private val activity: PatrolLineManageActivity,
    private val adapter: PatrolLineAdapter
) : Observer<BaseResponse<Any>> {

    override fun onChanged(response: BaseResponse<Any>?) {
        activity.dismissDialog()
        if (response == null) {
            return
        }
        if (response.isSuccess) {
            ToastUtils.showToast(activity, "删除成功")
            // The removal uses the selected item, so that item must still be the line whose delete
            // was requested.
            PatrolLineManageActivity.getPatrolLines(activity)
                .remove(PatrolLineManageActivity.getSelectedPatrolItem(activity))
            adapter.notifyDataSetChanged()
        } else {
            ToastUtils.showToast(activity, response.message)
        }
    }
}
