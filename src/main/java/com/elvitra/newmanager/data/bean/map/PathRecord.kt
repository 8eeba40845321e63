/*
 * Collects one patrol record's track points in insertion order.
 */
package com.elvitra.newmanager.data.bean.map

import com.amap.api.maps.model.LatLng

/**
 * 一次巡更记录的轨迹点
 */
class PathRecord {
    val pathline: MutableList<LatLng> = ArrayList()

    fun addPoint(point: LatLng) {
        pathline.add(point)
    }
}
