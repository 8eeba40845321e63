/*
 * Screen for publishing a task: it collects start and end times, a set of executors and a set of
 * patrol line keys, then sends them through TaskViewModel. initData wires the views and registers
 * the result observer. onClick opens the time pickers or launches the selection screens with
 * request codes 1120 and 1121. onActivityResult merges their results into teamList and
 * patrolKeyList, skipping duplicates. The publish button validates the form and builds a value map
 * for publishTask, and any emission of commonResultLiveData closes the screen.
 */
package com.elvitra.newmanager.modules.task.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvara.core.app.base.BaseToolBarActivity
import com.syvara.core.util.DateUtils
import com.syvara.core.util.DialogUtils
import com.syvara.core.util.PreferenceHelper
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.map.PatrolLineVO
import com.elvitra.newmanager.data.bean.team.TeamBean
import com.elvitra.newmanager.modules.moveline.ui.SelectPatrolLineActivity
import com.elvitra.newmanager.modules.task.model.TaskViewModel
import com.elvitra.newmanager.modules.task.model.TaskViewModelFactory
import com.elvitra.newmanager.team.adapter.DeletablePeopleAdapter
import com.elvitra.newmanager.modules.team.ui.SelectTeammateActivity
import kotlinx.android.synthetic.main.activity_publish_task.*
import org.jetbrains.anko.startActivityForResult
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 发布任务
 */
class PublishTaskActivity : BaseToolBarActivity(), View.OnClickListener, DeletablePeopleAdapter.OnTeamItemClickListener {

    private lateinit var taskViewModel: TaskViewModel
    private lateinit var peopleAdapter: DeletablePeopleAdapter
    /**
     * Executors shown in rv_people. The list is handed to the adapter in initData, and each change
     * here is followed by notifyDataSetChanged so the row stays in step.
     */
    private val teamList: MutableList<TeamBean> by lazy { mutableListOf<TeamBean>() }
    /**
     * Patrol path keys. They may be seeded from the launching intent and are sent as
     * patrolPathKeys even when empty, because publishing never checks this list.
     */
    private val patrolKeyList: MutableList<String> by lazy { mutableListOf<String>() }

    override fun getLayoutId(): Int {
        return R.layout.activity_publish_task
    }

    override fun initData(savedInstanceState: Bundle?) {
        setTitleRes(R.string.publish_task)
        // Without a "lineKey" extra, the list starts empty and is filled only from
        // SelectPatrolLineActivity results.
        intent.getStringExtra("lineKey")?.let {
            patrolKeyList.add(it)
        }
        taskViewModel = ViewModelProviders.of(this, TaskViewModelFactory()).get(TaskViewModel::class.java)
        rv_people.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        peopleAdapter = DeletablePeopleAdapter(R.layout.item_deletable_team, teamList)
        peopleAdapter.setOnTeamItemClickListener(this)
        rv_people.adapter = peopleAdapter
        rightButton.setOnClickListener(this)
        rightButton.setText(R.string.select_patrol_lines)
        rightButton.visibility = View.VISIBLE
        tv_task_start_date.setOnClickListener(this)
        tv_task_end_date.setOnClickListener(this)
        tv_add_people.setOnClickListener(this)
        btn_publish.setOnClickListener(this)
        // Must run after taskViewModel is assigned, since observeViewModel reads that lateinit
        // property.
        observeViewModel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1120 must match the request code passed in onClick. Any other request or a cancelled pick is
        // ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1120) {
            val mpn: ArrayList<TeamBean>? = data?.getParcelableArrayListExtra("people_key")
            if (mpn != null) {
                for (item in mpn) {
                    // contains uses TeamBean's equals, so a person picked twice is kept once only
                    // if equals treats both copies as the same.
                    if (!teamList.contains(item)) {
                        teamList.add(item)
                    }
                }
                rv_people.visibility = View.VISIBLE
                peopleAdapter.notifyDataSetChanged()
            }
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 1121) {
            data?.getParcelableArrayListExtra<PatrolLineVO>("selectedLines")?.forEach {
                // Lines are deduplicated by primaryKey alone, so reselecting an already added line
                // adds nothing.
                if (!patrolKeyList.contains(it.primaryKey)) patrolKeyList.add(it.primaryKey)
            }
        }
    }

    override fun onClick(v: View) {
        when {
            v == tv_task_start_date -> {
                // The display pattern must match the pattern that isStartAfterEnd and submitTask
                // parse back, so change all of them together.
                DialogUtils.showTimePicker(this) { date, _ ->
                    tv_task_start_date.text = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date)
                }
            }
            v == tv_task_end_date -> {
                DialogUtils.showTimePicker(this) { date, _ ->
                    tv_task_end_date.text = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date)
                }
            }
            v == rightButton -> {
                startActivityForResult<SelectPatrolLineActivity>(1121)
            }
            v == tv_add_people -> {
                startActivityForResult<SelectTeammateActivity>(1120)
            }
            v == btn_publish -> {
                // Checks run in order, and the first failure shows its toast and returns, so only
                // one message appears per tap.
                if (tv_task_start_date.text.isEmpty()) {
                    Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show()
                    return
                }
                if (tv_task_end_date.text.isEmpty()) {
                    Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT).show()
                    return
                }
                // The comparison is strict, so equal start and end times pass validation.
                if (isStartAfterEnd()) {
                    Toast.makeText(this, "开始时间不能晚于结束时间", Toast.LENGTH_SHORT).show()
                    return
                }
                if (teamList.isEmpty()) {
                    Toast.makeText(this, "请添加执行人", Toast.LENGTH_SHORT).show()
                    return
                }
                submitTask()
            }
        }
    }

    private fun isStartAfterEnd(): Boolean {
        // Both texts are parsed again from the labels. For example, on the same day a start of
        // 09:00 and an end of 08:30 make this return true.
        val startDate = DateUtils.parseDate(tv_task_start_date.text.toString(), "yyyy-MM-dd HH:mm")
        val endDate = DateUtils.parseDate(tv_task_end_date.text.toString(), "yyyy-MM-dd HH:mm")
        return startDate > endDate
    }

    private fun submitTask() {
        showToast(null)
        val userKeys = teamList.map {
            it.key
        }
        // If no community key was stored, an empty string is sent.
        val communityKey = PreferenceHelper.getInstance().getString("community_key", "")
        val values = mutableMapOf<String, Any>()
        values["communityKey"] = communityKey
        values["planStartTime"] = DateUtils.parseDate(tv_task_start_date.text.toString(), "yyyy-MM-dd HH:mm")
        values["planEndTime"] = DateUtils.parseDate(tv_task_end_date.text.toString(), "yyyy-MM-dd HH:mm")
        // patrolModel, patrolType and remark are always sent with the fixed values 0, 0 and an
        // empty string.
        values["patrolModel"] = 0
        values["patrolType"] = 0
        values["remark"] = ""
        values["userKeys"] = userKeys
        values["patrolPathKeys"] = patrolKeyList
        taskViewModel.publishTask(values)
    }

    private fun observeViewModel() {
        // Any emitted value closes the screen; its content is not inspected here.
        taskViewModel.commonResultLiveData.observe(this, Observer {
            finish()
        })
    }

    override fun onItemClick(item: TeamBean, position: Int) {
        // Removes by the adapter-supplied position rather than by item, so position must index
        // teamList directly.
        teamList.removeAt(position)
        peopleAdapter.notifyDataSetChanged()
        // The list is hidden when empty and shown again in onActivityResult when people are picked.
        if (teamList.size == 0) {
            rv_people.visibility = View.GONE
        }
    }
}
