package com.elvitra.newmanager.service

import com.amap.api.location.AMapLocation
import com.common.location.amap.LocationController

class SubmitLocationListener internal constructor(private val handler: LocationTickHandler) : LocationController.OnLocationListener {
    override fun onLocationChanged(str: String, valueOne: Double, valueTwo: Double, aMapLocation: AMapLocation) {
        handler.service.submitLocation(valueTwo.toString(), valueOne.toString())
    }
}
