/*
 * One-shot location listener for a scan check-in: the first fix stops the locator and sends a
 * clock-in with the task key, scanned code key and coordinates, while a first error stops it and
 * shows the error text.
 */
package com.elvitra.newmanager.modules.ensuresafe.ui.fragment

import android.location.Location
import com.syvara.core.util.ToastUtils
import com.location.locator.core.ILocationProvider

import com.location.locator.core.LocatorManager

/**
 * 扫点后定位一次，带着位置打卡；只处理第一个定位结果
 */
class ScanCallback(
    private val fragment: TaskTrackFragment,
    private val taskKey: String,
    private val insideKey: String,
    private val scanKey: String?,
    private val locator: LocatorManager? = null
) : ILocationProvider.LocationProviderListener {

    /**
     * Shared by both callbacks, so only the first fix or error is acted on and every later
     * callback returns early.
     */
    private var done = false

    override fun onLocationChanged(location: Location?) {
        if (done || location == null) return
        done = true
        locator?.stopLocator()
        // insideKey is used over taskKey whenever it is not empty, and a null scanKey is sent as
        // an empty string.
        fragment.mapViewModel.clockIn(
            mapOf(
                "taskKey" to if (insideKey.isNotEmpty()) insideKey else taskKey,
                "qrCodeKey" to (scanKey ?: ""),
                "longitude" to location.longitude,
                "latitude" to location.latitude
            )
        )
    }

    override fun onError(errorCode: Int, errorInfo: String?) {
        if (done) return
        done = true
        locator?.stopLocator()
        fragment.hideToast()
        ToastUtils.showToast(fragment.mContext, errorInfo)
    }

    override fun onStatusChanged(status: Int, msg: String?, json: String?) {}
}
