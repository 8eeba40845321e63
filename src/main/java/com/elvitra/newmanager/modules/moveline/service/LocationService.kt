/*
 * Runs a high-accuracy AMap location client, polling every 2000 ms, while the service is bound.
 * Binding starts the client and returns a binder that exposes this service, through which the
 * caller sets a listener. Only successful fixes reach that listener. Unbinding or destroying the
 * service tears down the client and drops the listener.
 */
package com.elvitra.newmanager.modules.moveline.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener

/**
 * 绑定期间持续定位，把每个成功的定位结果交给绑定方设置的监听
 */
class LocationService : Service() {

    inner class LocationBinder : Binder() {
        val service: LocationService
            get() = this@LocationService
    }

    private val binder = LocationBinder()
    private var client: AMapLocationClient? = null
    private var listener: AMapLocationListener? = null

    fun setLocationListener(listener: AMapLocationListener?) {
        this.listener = listener
    }

    override fun onBind(intent: Intent?): IBinder {
        startLocation()
        return binder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        stopLocation()
        return false
    }

    override fun onDestroy() {
        stopLocation()
        super.onDestroy()
    }

    private fun startLocation() {
        // This guard prevents a second client from being built if onBind runs while one is still
        // active.
        if (client != null) return
        val option = AMapLocationClientOption()
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        option.setInterval(2000)
        client = AMapLocationClient(applicationContext).apply {
            setLocationOption(option)
            setLocationListener(AMapLocationListener { location: AMapLocation? ->
                if (location != null && location.errorCode == AMapLocation.LOCATION_SUCCESS) {
                    listener?.onLocationChanged(location)
                }
            })
            startLocation()
        }
    }

    private fun stopLocation() {
        client?.onDestroy()
        client = null
        // The listener is cleared here too, so the caller must set it again after binding anew.
        listener = null
    }
}
