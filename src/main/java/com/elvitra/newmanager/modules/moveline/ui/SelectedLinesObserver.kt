/*
 * Fills the select-line page's shared list from the loaded lines, replacing its contents in place.
 * It shows the error state for null, the empty state for no lines, and the content otherwise. It
 * has no spinner or dialog to stop.
 */
package com.elvitra.newmanager.modules.moveline.ui

import androidx.lifecycle.Observer
import com.elvitra.newmanager.data.bean.map.PatrolLineVO
import com.elvitra.newmanager.map.ui.PatrolSelectAdapter
import kotlinx.android.synthetic.main.activity_select_patrol_line.*

/**
 * 可选线路列表：null 表示加载失败
 */
class SelectedLinesObserver(
    private val activity: SelectPatrolLineActivity,
    private val adapter: PatrolSelectAdapter
) : Observer<List<PatrolLineVO>> {

    override fun onChanged(lines: List<PatrolLineVO>?) {
        if (lines == null) {
            activity.sv_select_patrol.showError()
            return
        }
        val patrolLines = SelectPatrolLineActivity.getPatrolLines(activity)
        patrolLines.clear()
        patrolLines.addAll(lines)
        adapter.notifyDataSetChanged()
        if (patrolLines.isEmpty()) {
            activity.sv_select_patrol.showEmpty()
        } else {
            activity.sv_select_patrol.showContent()
        }
    }
}
