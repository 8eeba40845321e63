/*
 * Receives the position list for the register screen after closing the progress dialog. A null
 * response toasts that there are no positions. A successful one caches its data and opens the
 * picker, and a failed one does nothing more.
 */
package com.elvitra.newmanager.modules.login.ui

import androidx.lifecycle.Observer
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.util.ToastUtils
import com.elvitra.newmanager.data.bean.login.PositionVO

internal class JobListObserver(private val activity: RegisterActivity) :
    Observer<BaseResponse<MutableList<PositionVO>>> {
    override fun onChanged(res: BaseResponse<MutableList<PositionVO>>?) {
        activity.dismissDialog()
        if (res == null) {
            ToastUtils.showToast(activity, "没有岗位")
            return
        }
        if (res.isSuccess) {
            activity.positions = res.data
            activity.showPositionDialog(res.data)
        }
    }
}
