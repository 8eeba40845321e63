/*
 * Handles the floor list. It closes the loading dialog and caches the list and its names on the
 * activity. It opens the picker only if at least one name exists.
 */
package com.elvitra.newmanager.modules.moveline.ui

import androidx.lifecycle.Observer
import com.elvitra.newmanager.data.bean.main.FloorVO

/**
 * 楼层列表：缓存名称后弹出选择框；null 表示加载失败
 */
class FloorListObserver(private val activity: SetUpPointActivity) : Observer<List<FloorVO>> {

    override fun onChanged(list: List<FloorVO>?) {
        activity.dismissDialog()
        if (list == null) {
            return
        }
        activity.floorList = list
        activity.floorNames.clear()
        list.forEach { activity.floorNames.add(it.floorName) }
        if (activity.floorNames.isNotEmpty()) {
            // This title must match the floor branch in OptionConfirmListener.
            activity.showOptionPicker("选择楼层", activity.floorNames)
        }
    }
}
