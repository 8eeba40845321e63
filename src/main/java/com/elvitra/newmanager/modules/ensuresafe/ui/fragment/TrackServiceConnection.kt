package com.elvitra.newmanager.modules.ensuresafe.ui.fragment

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.amap.api.location.AMapLocationListener
import com.elvitra.newmanager.modules.moveline.service.LocationService

/**
 * 绑定定位服务后，把服务的每个定位结果交给轨迹记录
 */
class TrackServiceConnection(private val fragment: TaskTrackFragment) : ServiceConnection {

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        val service = (binder as LocationService.LocationBinder).service
        fragment.locationService = service
        fragment.serviceBound = true
        service.setLocationListener(AMapLocationListener { location -> fragment.updateLocation(location) })
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        // The binding stays (the system reconnects when the service runs again), so serviceBound
        // stays true until the fragment unbinds.
        fragment.locationService = null
    }
}
