/*
 * Single-method contract for sending one background location fix.
 */
package com.elvitra.newmanager.business.map.geo.report

import com.amap.api.maps.model.LatLng

/**
 * 上报一次后台定位
 */
interface LocationReporter {

    fun report(latLng: LatLng, address: String?)
}
