/*
 * Forwards each location fix to SubmitLocationService, reaching the service through the
 * LocationTickHandler that created this listener.
 */
package com.elvitra.newmanager.service

import com.amap.api.location.AMapLocation
import com.common.location.amap.LocationController

class SubmitLocationListener internal constructor(private val handler: LocationTickHandler) : LocationController.OnLocationListener {
    override fun onLocationChanged(address: String, latitude: Double, longitude: Double, location: AMapLocation) {
        // Argument order is longitude first, then latitude, both converted with Double.toString;
        // address and the AMapLocation object are not used.
        handler.service.submitLocation(longitude.toString(), latitude.toString())
    }
}
