/*
 * Lets the user tick several patrol lines, loaded with the same community filter as the management
 * screen. The ticked state is kept in each PatrolLineVO's isChecked flag inside patrolLines, which
 * SelectedLinesObserver fills and the adapter displays. The add button is visible only while some
 * line is ticked, and AddPatrolClickListener reaches both lists through the companion getters.
 */
package com.elvitra.newmanager.modules.moveline.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.syvara.core.app.base.BaseToolBarActivity
import com.syvara.core.util.PreferenceHelper
import com.elvitra.newmanager.R
import com.elvitra.newmanager.map.ui.PatrolSelectAdapter
import com.elvitra.newmanager.map.viewmodel.MapViewModel
import com.elvitra.newmanager.map.viewmodel.MapViewModelFactory
import com.elvitra.newmanager.data.bean.map.PatrolLineVO
import kotlinx.android.synthetic.main.activity_select_patrol_line.*

class SelectPatrolLineActivity : BaseToolBarActivity(), PatrolSelectAdapter.OnSelectPatrolItemClickListener {

    private lateinit var mapViewModel: MapViewModel
    private val patrolLines: MutableList<PatrolLineVO> = mutableListOf()
    private lateinit var lineAdapter: PatrolSelectAdapter
    // This class never writes to this list; it is reachable only through getSelectedLines.
    private val selectedLines: MutableList<PatrolLineVO> = mutableListOf()


    private fun loadPatrolLines() {
        sv_select_patrol.showLoading()
        val communityKey = PreferenceHelper.getDefault().getString("community_key", "")
        val map = mutableMapOf<String, Any>()
        map["communityKey"] = communityKey
        map["status"] = true
        map["patrolType"] = 0
        map["patrolModel"] = 0
        mapViewModel.loadPatrolLines(map)
    }

    override fun initData(bundle: Bundle?) {
        setTitleRes(R.string.select_patrol_lines)
        mapViewModel = ViewModelProviders.of(this, MapViewModelFactory()).get(MapViewModel::class.java)
        lineAdapter = PatrolSelectAdapter(R.layout.select_patrol_line_item, patrolLines)
        lineAdapter.setOnSelectPatrolItemClickListener(this)
        rv_patrol_line.adapter = lineAdapter
        loadPatrolLines()
        observeViewModel(lineAdapter)
        btn_add_patrol.setOnClickListener(AddPatrolClickListener(this))
    }

    private fun observeViewModel(adapter: PatrolSelectAdapter) {
        mapViewModel.getPatrolLinesLiveData().observe(this, SelectedLinesObserver(this, adapter))
    }

    override fun onSelect(item: PatrolLineVO, position: Int) {
        // Every line whose key matches gets the inverse of the clicked item's flag. For example,
        // tapping an unticked line sets it, and any duplicate with the same key, to ticked.
        for (patrolLineVO in patrolLines) {
            if (patrolLineVO.primaryKey == item.primaryKey) {
                patrolLineVO.isChecked = !item.isChecked
            }
        }
        // Show the add button as soon as any line is checked
        run breaking@{
            // Each unticked line met before the first ticked one sets GONE, and the first ticked
            // line sets VISIBLE and exits. If no line is ticked, the button ends GONE. An empty
            // list leaves the visibility unchanged.
            patrolLines.forEach {
                if (it.isChecked) {
                    btn_add_patrol.visibility = View.VISIBLE
                    return@breaking
                } else {
                    btn_add_patrol.visibility = View.GONE
                }
            }
        }
        // The whole list is redrawn, and the position argument is not used.
        lineAdapter.notifyDataSetChanged()
    }

    companion object {
        fun getPatrolLines(activity: SelectPatrolLineActivity): MutableList<PatrolLineVO> {
            return activity.patrolLines
        }

        fun getSelectedLines(activity: SelectPatrolLineActivity): MutableList<PatrolLineVO> {
            return activity.selectedLines
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select_patrol_line
    }
}
