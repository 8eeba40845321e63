/*
 * Location callback that recentres the fragment's map on each non-null fix, zooms to level 18 and
 * reapplies the given location style.
 */
package com.elvitra.newmanager.modules.ensuresafe.ui.fragment

import android.location.Location
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MyLocationStyle
import com.location.locator.core.ILocationProvider

/**
 * 每次定位把地图移到当前位置（缩放 18）并重设定位样式
 */
class LocationUpdateListener(private val fragment: TaskTrackFragment, private val style: MyLocationStyle) :
    ILocationProvider.LocationProviderListener {

    override fun onLocationChanged(location: Location?) {
        location ?: return
        fragment.map?.let {
            it.animateCamera(CameraUpdateFactory.changeLatLng(LatLng(location.latitude, location.longitude)))
            it.animateCamera(CameraUpdateFactory.zoomTo(18f))
            // The same style object is reapplied on each fix, as MapClickListener does on taps.
            it.myLocationStyle = style
        }
    }

    /**
     * Errors and status changes are ignored, and the map keeps its last position.
     */
    override fun onError(errorCode: Int, errorInfo: String?) {}

    override fun onStatusChanged(status: Int, msg: String?, json: String?) {}
}
