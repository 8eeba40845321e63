/*
 * On confirm, shows loading and asks the activity's map view model to delete the line with this
 * key. A null key does nothing, not even showing the loading dialog.
 */
package com.elvitra.newmanager.modules.moveline.ui

import com.syvara.core.base.dialog.ConfirmDialog

/**
 * 确认删除线路
 */
class DeletePatrolListener(
    private val activity: PatrolLineManageActivity,
    private val key: String?
) : ConfirmDialog.OnConfirmListener {

    override fun onConfirm() {
        if (key == null) {
            return
        }
        activity.showLoading(null)
        PatrolLineManageActivity.getMapViewModel(activity).deleteLine(key)
    }
}
