/*
 * Applies a picker choice to SetUpPointActivity, using the picker title to tell whether a
 * building, unit or floor was chosen. The chosen name is matched back to its object by the first
 * list entry with that name, so duplicate names resolve to the first. Choosing a building clears
 * the unit and floor, and choosing a unit clears the floor, so a lower level never keeps a key
 * from an earlier parent.
 */
package com.elvitra.newmanager.modules.moveline.ui

import com.syvara.core.popup.OptionPickerPopup
import kotlinx.android.synthetic.main.activity_set_up_point.*

/**
 * 楼栋、单元、楼层选择框的确定：记下所选项，并清空其下一级的选择
 */
class OptionConfirmListener(
    private val activity: SetUpPointActivity,
    private val title: String
) : OptionPickerPopup.OptionConfirmListener {

    override fun onConfirm(s: String) {
        when (title) {
            "选择楼栋" -> {
                // If the name is absent from the cached list, state stays unchanged. Any other
                // title also matches no branch and changes nothing.
                val building = activity.buildingList.firstOrNull { it.buildingName == s } ?: return
                activity.buildingKey = building.primaryKey
                activity.buildingName = building.buildingName
                activity.tv_building.text = building.buildingName
                activity.unitKey = ""
                activity.unitName = ""
                activity.unitNames.clear()
                activity.tv_unit.text = ""
                activity.floorKey = ""
                activity.floorNames.clear()
                activity.tv_floor.text = ""
            }
            "选择单元" -> {
                val unit = activity.unitList.firstOrNull { it.unitName == s } ?: return
                activity.unitKey = unit.primaryKey
                activity.unitName = unit.unitName
                activity.tv_unit.text = unit.unitName
                activity.floorKey = ""
                activity.floorNames.clear()
                activity.tv_floor.text = ""
            }
            "选择楼层" -> {
                val floor = activity.floorList.firstOrNull { it.floorName == s } ?: return
                activity.floorKey = floor.primaryKey
                activity.tv_floor.text = floor.floorName
            }
        }
    }
}
