/*
 * Callback for a confirm dialog about location. One choice continues the IM login with the stored
 * sign, and the other opens the system location settings for a result keyed by LocationHelper's
 * request code.
 */
package com.elvitra.newmanager.modules.login.ui

import android.content.Intent
import android.provider.Settings
import com.syvara.core.base.dialog.ConfirmDialog
import com.elvitra.newmanager.util.LocationHelper

/**
 * 位置权限弹窗回调：打开系统设置以开启定位服务
 */
class LocationPermissionCallback(
    val activity: PwdLoginActivity,
    val sign: String
) : ConfirmDialog.Callback {

    /**
     * Declining goes on with the IM login, using the same sign.
     */
    override fun onAllowed() {
        activity.loginIm(sign)
    }

    override fun openLocationSettings() {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        activity.startActivityForResult(intent, LocationHelper.getLocationRequestCode())
    }

}
