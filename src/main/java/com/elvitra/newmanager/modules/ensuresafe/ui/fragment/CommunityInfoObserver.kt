/*
 * Reacts to community info loaded for GateMainActivity: it always closes the dialog, ignores null,
 * and acts only when a project is set.
 */
package com.elvitra.newmanager.modules.ensuresafe.ui.fragment

import androidx.lifecycle.Observer
import com.syvara.core.util.ToastUtils
import com.elvitra.newmanager.data.bean.user.CommunityInfoVO
import com.elvitra.newmanager.modules.ensuresafe.ui.SelectPositionActivity
import org.jetbrains.anko.startActivity

class CommunityInfoObserver(private val activity: GateMainActivity) : Observer<CommunityInfoVO> {

    override fun onChanged(vo: CommunityInfoVO?) {
        activity.dismissDialog()
        if (vo == null) return
        if (vo.project != null) {
            // Without chooseWork the user is sent to SelectPositionActivity and this activity
            // finishes; otherwise a pending pass with location started is cancelled, with a toast.
            if (!vo.chooseWork) {
                activity.startActivity<SelectPositionActivity>()
                activity.finish()
            } else if (activity.isPassPending && activity.isLocationStarted) {
                activity.isPassPending = false
                activity.isLocationStarted = false
                ToastUtils.showToast(activity, "未查询到相关任务")
            }
        }
    }
}
