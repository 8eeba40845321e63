/*
 * Shows the patrol lines of the current community and lets the user add, edit, publish or delete
 * them. initData wires the ViewModel, the swipe refresh and an adapter over the activity-owned
 * patrolLines list, then starts a load and observes three LiveData streams. Each observer class
 * receives this activity and the adapter, and reads shared state through the companion getters.
 * Publish and delete store selectedPatrolItem first, so the observers know which line the result
 * refers to. Adding and editing both open SetUpPatrolActivity with request code 33, and a
 * RESULT_OK return triggers a reload.
 */
package com.elvitra.newmanager.modules.moveline.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.syvara.core.app.base.BaseToolBarActivity
import com.syvara.core.base.dialog.ConfirmDialog
import com.syvara.core.util.PreferenceHelper
import com.elvitra.newmanager.R
import com.elvitra.newmanager.map.ui.PatrolLineAdapter
import com.elvitra.newmanager.map.viewmodel.MapViewModel
import com.elvitra.newmanager.map.viewmodel.MapViewModelFactory
import com.elvitra.newmanager.data.bean.map.PatrolLineVO
import kotlinx.android.synthetic.main.activity_patrol_line_manage.*
import org.jetbrains.anko.startActivityForResult

class PatrolLineManageActivity : BaseToolBarActivity(), SwipeRefreshLayout.OnRefreshListener,
    PatrolLineAdapter.OnPatrolMenuClickListener {

    private lateinit var mapViewModel: MapViewModel
    /**
     * The adapter holds this same list instance, so observers that change it through
     * getPatrolLines change what the adapter shows.
     */
    private val patrolLines: MutableList<PatrolLineVO> = mutableListOf()
    /**
     * This is set only in onPublish and onDelete. Reading it through getSelectedPatrolItem before
     * either has run throws UninitializedPropertyAccessException.
     */
    private lateinit var selectedPatrolItem: PatrolLineVO

    override fun getLayoutId(): Int {
        return R.layout.activity_patrol_line_manage
    }

    /**
     * The loading state is shown first. The result does not come back from this call but arrives
     * later through getPatrolLinesLiveData.
     */
    private fun loadPatrolLines() {
        sv_patrol_line.showLoading()
        val communityKey = PreferenceHelper.getDefault().getString("community_key", "")
        val map = mutableMapOf<String, Any>()
        map["communityKey"] = communityKey
        // The same filter values are sent by SelectPatrolLineActivity.
        map["status"] = true
        map["patrolType"] = 0
        map["patrolModel"] = 0
        mapViewModel.loadPatrolLines(map)
    }

    override fun onRefresh() {
        loadPatrolLines()
    }

    override fun initData(bundle: Bundle?) {
        setTitleRes(R.string.patrol_manager)
        mapViewModel = ViewModelProviders.of(this, MapViewModelFactory()).get(MapViewModel::class.java)
        srl_patrol_line.setOnRefreshListener(this)
        val patrolAdapter = PatrolLineAdapter(R.layout.rv_patrol_line_item, patrolLines)
        patrolAdapter.setOnPatrolMenuClickListener(this)
        srl_patrol_line.baseRecyclerView.adapter = patrolAdapter
        loadPatrolLines()
        // LiveData passes its latest value to an observer once it becomes active, so a result set
        // after loadPatrolLines still reaches these observers.
        observeViewModel(patrolAdapter)
    }

    private fun observeViewModel(adapter: PatrolLineAdapter) {
        mapViewModel.getPatrolLinesLiveData().observe(this, PatrolLinesObserver(this, adapter))
        mapViewModel.getKeyResultLiveData().observe(this, DeleteLineObserver(this, adapter))
        mapViewModel.getActionLiveData().observe(this, PublishLineObserver(this, adapter))
    }

    override fun onEdit(item: PatrolLineVO) {
        // Request code 33 is shared with the add action, so onActivityResult reloads after either
        // one.
        startActivityForResult<SetUpPatrolActivity>(
            requestCode = 33,
            params = *arrayOf("lineKey" to item.primaryKey, "lineName" to item.pathName, "isEdit" to true)
        )
    }

    override fun onPublish(item: PatrolLineVO) {
        selectedPatrolItem = item
        // The loading dialog opens before the request starts.
        showLoading(null)
        mapViewModel.publishLine(item.primaryKey)
    }

    /**
     * Nothing is deleted here. DeletePatrolListener receives the key and acts only when the dialog
     * is confirmed.
     */
    override fun onDelete(item: PatrolLineVO) {
        selectedPatrolItem = item
        showDeleteConfirm(item.primaryKey)
    }

    override fun onItemClick(item: PatrolLineVO) {
    }

    private fun showDeleteConfirm(key: String?) {
        val confirmDialog = ConfirmDialog(this)
        confirmDialog.setTitle("提示")
        confirmDialog.setMessage("删除后线路不可恢复，请确认是否要删除")
        confirmDialog.setButtons("删除", "取消")
        confirmDialog.setButtonColors(resources.getColor(R.color.error_color), resources.getColor(R.color.main_color))
        confirmDialog.setOnConfirmListener(DeletePatrolListener(this, key = key))
        confirmDialog.show()
    }

    companion object {
        fun getMapViewModel(activity: PatrolLineManageActivity): MapViewModel {
            return activity.mapViewModel
        }

        fun getSelectedPatrolItem(activity: PatrolLineManageActivity): PatrolLineVO {
            return activity.selectedPatrolItem
        }

        fun getPatrolLines(activity: PatrolLineManageActivity): MutableList<PatrolLineVO> {
            return activity.patrolLines
        }
    }

    /**
     * The first item of a reused menu resource is renamed, so the menu must contain at least one
     * item.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_property_complaint, menu)
        val item = menu.getItem(0)
        item.title = "添加线路"
        return true
    }

    /**
     * Any selected item opens the add screen because there is no id check, and the item is then
     * passed on to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        startActivityForResult<SetUpPatrolActivity>(
            requestCode = 33
        )
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both conditions must hold, so a cancelled edit or add leaves the list as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == 33) {
            loadPatrolLines()
        }
    }
}
