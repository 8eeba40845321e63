/*
 * Handles a patrol submission reply and clears the activity's dialogShowing flag first, even for a
 * null reply. A successful reply with code 200 runs PatrolSubmitTask through ThreadUtil, posts
 * handler message 1 after 3000 ms and toasts the server message. Any other non-null reply sets the
 * cache_patrol preference to 1.
 */
package com.elvitra.newmanager.modules.ensuresafe.ui

import androidx.lifecycle.Observer
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.util.PreferenceHelper
import com.syvara.core.util.ToastUtils
import com.elvitra.newmanager.data.bean.task.PatrolSubmitVO

class PatrolSubmitObserver(private val activity: PatrolMainActivity) : Observer<BaseResponse<PatrolSubmitVO>> {

    override fun onChanged(response: BaseResponse<PatrolSubmitVO>?) {
        activity.dialogShowing = false
        if (response == null) {
            return
        }

        if (response.isSuccess && response.code == 200) {
            com.huawei.android.hms.agent.common.ThreadUtil.INST.excute(PatrolSubmitTask)
            activity.handler.sendEmptyMessageDelayed(1, 3000L)

            ToastUtils.showToast(activity, response.message)
        } else {
            // 提交失败时记录缓存标记
            PreferenceHelper.getDefault().putInt("cache_patrol", 1)
        }
    }
}
