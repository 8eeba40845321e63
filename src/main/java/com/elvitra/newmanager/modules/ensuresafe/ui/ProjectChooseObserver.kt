/*
 * After the loading dialog closes, community info that has a project but no chosen work stops the
 * patrol fragment's tracking, closes the activity through onClose and opens
 * SelectPositionActivity.
 */
package com.elvitra.newmanager.modules.ensuresafe.ui

import android.content.Intent
import androidx.lifecycle.Observer
import com.elvitra.newmanager.data.bean.user.CommunityInfoVO

/**
 * 选择小区回调
 */
class ProjectChooseObserver(private val activity: PatrolMainActivity) : Observer<CommunityInfoVO> {

    override fun onChanged(vo: CommunityInfoVO?) {
        activity.dismissDialog()
        if (vo == null) {
            return
        }
        if (vo.project != null) {
            if (!vo.chooseWork) {
                activity.patrolFragment?.finishTracking()
                activity.onClose()

                activity.startActivity(Intent(activity, SelectPositionActivity::class.java))
            }
        }
    }
}
