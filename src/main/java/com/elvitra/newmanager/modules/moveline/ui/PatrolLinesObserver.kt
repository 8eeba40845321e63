/*
 * Applies a loaded line list to the manage page. It stops the refresh spinner in every case and
 * shows the error state for null. Otherwise it replaces the activity's shared list in place.
 */
package com.elvitra.newmanager.modules.moveline.ui

import androidx.lifecycle.Observer
import com.elvitra.newmanager.data.bean.map.PatrolLineVO
import com.elvitra.newmanager.map.ui.PatrolLineAdapter
import kotlinx.android.synthetic.main.activity_patrol_line_manage.*

/**
 * 线路列表：结束下拉刷新，替换列表；null 表示加载失败
 */
class PatrolLinesObserver(
    private val activity: PatrolLineManageActivity,
    private val adapter: PatrolLineAdapter
) : Observer<List<PatrolLineVO>> {

    override fun onChanged(lines: List<PatrolLineVO>?) {
        activity.srl_patrol_line.isRefreshing = false
        if (lines == null) {
            activity.sv_patrol_line.showError()
            return
        }
        val patrolLines = PatrolLineManageActivity.getPatrolLines(activity)
        patrolLines.clear()
        patrolLines.addAll(lines)
        adapter.notifyDataSetChanged()
        // Emptiness is checked after the copy, so an empty server list shows the empty state
        // rather than the error state.
        if (patrolLines.isEmpty()) {
            activity.sv_patrol_line.showEmpty()
        } else {
            activity.sv_patrol_line.showContent()
        }
    }
}
