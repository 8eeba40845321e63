/*
 * Answers the dialog about location settings before a phone login. Cancel goes on with the login
 * for the stored phone number, and confirm opens the system location settings.
 */
package com.elvitra.newmanager.modules.login.ui

import android.content.Intent
import android.provider.Settings
import com.syvara.core.base.dialog.ConfirmDialog
import com.elvitra.newmanager.util.LocationHelper

internal class PhoneLoginLocationListener(
        private val activity: LoginActivity,
        private val phone: String
) : ConfirmDialog.OnConfirmListener {
    override fun onCancel() {
        activity.prepareLogin(phone)
        activity.login(phone)
    }

    override fun onConfirm() {
        //打开定位设置
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        activity.startActivityForResult(intent, LocationHelper.getLocationRequestCode())
    }
}
