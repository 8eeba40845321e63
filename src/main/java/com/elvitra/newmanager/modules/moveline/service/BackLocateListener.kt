/*
 * Receives AMap location updates and ignores null or unsuccessful fixes. For each good fix it
 * passes the coordinates and address to the service's forwardLocation, then hands the raw location
 * to the service's callback if one is set.
 */
package com.elvitra.newmanager.modules.moveline.service

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.model.LatLng

/**
 * 后台定位回调：定位成功时上报位置，并转给服务上设置的 LocationCallback
 */
class BackLocateListener(private val service: BackLocateService) : AMapLocationListener {

    override fun onLocationChanged(location: AMapLocation?) {
        if (location == null || location.errorCode != AMapLocation.LOCATION_SUCCESS) {
            return
        }
        BackLocateService.forwardLocation(service, LatLng(location.latitude, location.longitude), location.address)
        BackLocateService.getLocationListener(service)?.onLocation(location)
    }
}
