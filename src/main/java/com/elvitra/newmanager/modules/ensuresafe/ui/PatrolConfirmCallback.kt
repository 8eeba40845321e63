/*
 * A confirm-dialog listener that logs out through PatrolMainActivity using the host listener's
 * activity; cancelling does nothing.
 */
package com.elvitra.newmanager.modules.ensuresafe.ui

import com.syvara.core.base.dialog.ConfirmDialog

/**
 * 确认对话框回调
 */
class PatrolConfirmCallback(private val dialogHost: PatrolMainActivity.PopActionListener) : ConfirmDialog.ConfirmListener {

    override fun onConfirm() {
        PatrolMainActivity.logout(dialogHost.activity)
    }

    override fun onCancel() {

    }
}
