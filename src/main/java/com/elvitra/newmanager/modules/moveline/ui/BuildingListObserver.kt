/*
 * Handles the building list. It closes the loading dialog and stores the list and its names on the
 * activity. It opens the picker only when at least one name exists.
 */
package com.elvitra.newmanager.modules.moveline.ui

import androidx.lifecycle.Observer
import com.elvitra.newmanager.data.bean.main.BuildingVO

/**
 * 楼栋列表：缓存名称后弹出选择框；null 表示加载失败
 */
class BuildingListObserver(private val activity: SetUpPointActivity) : Observer<List<BuildingVO>> {

    override fun onChanged(list: List<BuildingVO>?) {
        activity.dismissDialog()
        if (list == null) {
            return
        }
        activity.buildingList = list
        activity.buildingNames.clear()
        list.forEach { activity.buildingNames.add(it.buildingName) }
        if (activity.buildingNames.isNotEmpty()) {
            // OptionConfirmListener switches on this title string, so the two must match exactly.
            activity.showOptionPicker("选择楼栋", activity.buildingNames)
        }
    }
}
