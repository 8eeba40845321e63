/*
 * Runs a started, unbound Android service that keeps an AMap location client polling continuously
 * in high-accuracy mode. onCreate builds the client, applies its options, attaches
 * BackLocateListener and creates the reporter. onStartCommand switches the client to background
 * location with a notification and starts polling, and onDestroy releases the client. The
 * companion functions give outside code access to the private reportLocation and locationListener
 * members, so positions can be handed to LocationReporterImpl from outside the service.
 */
package com.elvitra.newmanager.modules.moveline.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.model.LatLng
import com.elvitra.newmanager.business.map.geo.report.LocationReporter
import com.elvitra.newmanager.business.map.geo.report.LocationNotification
import com.elvitra.newmanager.business.map.geo.report.impl.LocationReporterImpl
import com.elvitra.newmanager.global.MyApplication

class BackLocateService : Service() {

    private var locationClient: AMapLocationClient? = null
    private var locationReporter: LocationReporter? = null
    private val backLocateListener = BackLocateListener(this)
    private var locationListener: LocationCallback? = null

    /**
     * Applies GPS-first, high-accuracy, continuous (not one-shot) polling every 5000 ms, with a
     * 30000 ms HTTP timeout, address lookup, Wi-Fi scanning, and sensors and caching off. It must
     * run after the client exists, because the safe call silently skips a null client.
     * setLocationProtocol is static, so it affects every client in the process.
     */
    private fun setupLocationOption() {
        val locationOption = AMapLocationClientOption()
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        locationOption.setGpsFirst(true)
        locationOption.setHttpTimeOut(30000)
        locationOption.setInterval(5000)
        locationOption.setNeedAddress(true)
        locationOption.setOnceLocation(false)
        locationOption.setOnceLocationLatest(false)
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP)
        locationOption.setSensorEnable(false)
        locationOption.setWifiScan(true)
        locationOption.setLocationCacheEnable(false)
        locationOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT)
        locationClient?.setLocationOption(locationOption)
    }

    private fun startLocation() {
        // The first argument is the notification id that AMap uses for the foreground notification
        // built from the application context.
        locationClient?.enableBackgroundLocation(
            2019,
            LocationNotification.buildNotification(MyApplication.getContext())
        )
        locationClient?.startLocation()
    }

    override fun onCreate() {
        super.onCreate()
        initLocationClient()
    }

    override fun onDestroy() {
        // Releases the client before the service itself is torn down.
        locationClient?.onDestroy()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Every start request calls startLocation again, and the default return value from super is
     * kept.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startLocation()
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Order matters here: the client must exist before setupLocationOption and setLocationListener
     * can act on it.
     */
    private fun initLocationClient() {
        locationClient = AMapLocationClient(this)
        setupLocationOption()
        locationClient?.setLocationListener(backLocateListener)
        locationReporter = LocationReporterImpl(this)
    }

    interface LocationCallback {
        fun onLocation(it: AMapLocation)
    }

    companion object {
        /**
         * Calls the private reportLocation on the given service instance.
         */
        fun forwardLocation(it: BackLocateService, latLng: LatLng, address: String?) {
            it.reportLocation(latLng, address)
        }

        fun getLocationListener(it: BackLocateService): LocationCallback? {
            return it.locationListener
        }
    }

    /**
     * If the reporter has not been created yet, the location is dropped without error.
     */
    private fun reportLocation(latLng: LatLng, address: String?) {
        locationReporter?.report(latLng, address)
    }

}
