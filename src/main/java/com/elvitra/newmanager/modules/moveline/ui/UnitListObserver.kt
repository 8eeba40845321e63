/*
 * Handles the unit list. It closes the loading dialog and caches the list and its names on the
 * activity. It opens the unit picker only if at least one name exists.
 */
package com.elvitra.newmanager.modules.moveline.ui

import androidx.lifecycle.Observer
import com.elvitra.newmanager.data.bean.main.UnitVO

/**
 * 单元列表：缓存名称后弹出选择框；null 表示加载失败
 */
class UnitListObserver(private val activity: SetUpPointActivity) : Observer<List<UnitVO>> {

    override fun onChanged(list: List<UnitVO>?) {
        activity.dismissDialog()
        if (list == null) {
            return
        }
        activity.unitList = list
        activity.unitNames.clear()
        list.forEach { activity.unitNames.add(it.unitName) }
        if (activity.unitNames.isNotEmpty()) {
            // The title must equal the unit branch in OptionConfirmListener.
            activity.showOptionPicker("选择单元", activity.unitNames)
        }
    }
}
