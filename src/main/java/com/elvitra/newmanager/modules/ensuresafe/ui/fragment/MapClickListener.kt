/*
 * On any map tap, reapplies the shared location style to the fragment's map; the tapped
 * coordinates are not used and a null map is skipped.
 */
package com.elvitra.newmanager.modules.ensuresafe.ui.fragment

import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MyLocationStyle

/**
 * 点击地图时重设定位样式
 */
class MapClickListener(private val fragment: TaskTrackFragment, private val style: MyLocationStyle) :
    AMap.OnMapClickListener {

    override fun onMapClick(latLng: LatLng?) {
        fragment.map?.myLocationStyle = style
    }
}
