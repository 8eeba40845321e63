/*
 * Pans the fragment's map to the project's coordinates when project info arrives, keeping the
 * current zoom level.
 */
package com.elvitra.newmanager.modules.ensuresafe.ui.fragment

import androidx.lifecycle.Observer
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.elvitra.newmanager.data.bean.user.CommunityInfoVO

/**
 * 项目信息到达后把地图移到项目位置
 */
class CommunityInfoTrackObserver(private val fragment: TaskTrackFragment) : Observer<CommunityInfoVO> {

    override fun onChanged(vo: CommunityInfoVO?) {
        val project = vo?.project ?: return
        // Coordinates arrive as strings, so a value that fails to parse, such as "abc", leaves the
        // camera where it is.
        val latitude = project.latitude.toDoubleOrNull() ?: return
        val longitude = project.longitude.toDoubleOrNull() ?: return
        // A null map is skipped, so nothing happens before the map exists.
        fragment.map?.animateCamera(CameraUpdateFactory.changeLatLng(LatLng(latitude, longitude)))
    }
}
