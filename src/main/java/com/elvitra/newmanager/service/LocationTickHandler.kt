/*
 * Drives periodic location submission for SubmitLocationService. Each message asks the service
 * whether to go on; if so, it builds and initialises a fresh LocationController. It stores the
 * controller on the service and attaches a SubmitLocationListener that sends fixes back through
 * this handler's service.
 */
package com.elvitra.newmanager.service

import android.os.Handler
import android.os.Message
import com.common.location.amap.LocationController

class LocationTickHandler internal constructor(val service: SubmitLocationService) : Handler() {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // When onTick returns false, no controller is created for this message, so no location is
        // requested.
        if (!service.onTick()) return
        // A new controller is created on every accepted tick and replaces the one held in
        // service.locationController.
        val mLocationController = LocationController()
        service.locationController = mLocationController
        mLocationController.init(service.applicationContext)
        mLocationController.setOnLocationListener(SubmitLocationListener(this))
    }

}
