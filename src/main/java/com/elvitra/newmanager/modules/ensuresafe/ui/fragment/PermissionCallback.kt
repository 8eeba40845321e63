/*
 * Runs with the location permission result; on grant it prepares the path helper and then shows my
 * location, and on denial it does nothing.
 */
package com.elvitra.newmanager.modules.ensuresafe.ui.fragment

import io.reactivex.functions.Consumer

/**
 * 定位权限获得后显示我的位置并准备轨迹平滑
 */
class PermissionCallback(private val fragment: TaskTrackFragment) : Consumer<Boolean> {

    override fun accept(granted: Boolean) {
        if (granted) {
            fragment.initPathHelper()
            fragment.setupMyLocation()
        }
    }
}
