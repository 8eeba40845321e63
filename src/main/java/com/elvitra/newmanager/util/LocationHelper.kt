/*
 * Checks whether a location provider is on and opens the system location settings screen for a
 * result. A caller matches that result in onActivityResult: either with getLocationRequestCode()
 * after openLocationSettings, or with the code it passed to openLocation.
 */
package com.elvitra.newmanager.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings

object LocationHelper {

    fun isLocationEnabled(context: Context): Boolean{
        val locationManager: LocationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gpsEnabled: Boolean = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val networkEnabled: Boolean = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        // Either the GPS provider or the network provider is enough to count as enabled.
        return networkEnabled || gpsEnabled
    }

    /**
     * The default code used by openLocationSettings. In this object it is only read.
     */
    private var locationRequestCode = 112

    fun openLocationSettings(context: Activity){
        try {
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            context.startActivityForResult(intent, locationRequestCode)
        } catch (e: Exception){
            // Failures such as no activity handling the intent are printed and otherwise ignored,
            // so nothing is launched.
            e.printStackTrace()
        }
    }

    fun getLocationRequestCode() = locationRequestCode

    /**
     * Opens the location settings screen; the result returns with the given request code.
     */
    fun openLocation(context: Activity, requestCode: Int) {
        try {
            context.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
