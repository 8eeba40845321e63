/*
 * Turns AMap coordinates into text: one point as "latitude,longitude", a path as such points
 * joined by ";", and a null or empty list as an empty string.
 */
package com.elvitra.newmanager.map.geo

import com.amap.api.maps.model.LatLng

object PathFormatter {
    /**
     * 格式化单个经纬度坐标
     */
    fun formatLatLng(location: LatLng) = StringBuffer().apply {
        append(location.latitude)
        append(",")
        append(location.longitude)
    }.toString()

    /**
     * 格式化一组经纬度坐标
     */
    fun formatPath(list: List<LatLng>?) = if (list.isNullOrEmpty())
        ""
    else StringBuffer().apply {
        list.forEachIndexed { index, latLng ->
            append(formatLatLng(latLng))
            append(";")
        }
    }.toString().run {
        // Cuts the ";" the loop leaves after the last point, so two points give "a,b;c,d".
        substring(0, length - 1)
    }

}
