/*
 * Lists the current tasks and routes taps by item kind. Work orders open the processing screen and
 * communication items open the screen for choosing people to call; both pass the row's key as the
 * "id" extra. Join-team requests are approved or refused through the shared MainViewModel. The
 * list comes only from MainViewModel.taskListLiveData, and it is reloaded on every resume.
 */
package com.elvitra.newmanager.modules.task.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.syvara.core.app.base.BaseFragment
import com.syvara.core.weight.BaseRecyclerView
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.task.TaskRow
import com.elvitra.newmanager.modules.main.model.MainViewModel
import com.elvitra.newmanager.modules.main.model.MainViewModelFactory
import com.elvitra.newmanager.modules.task.ui.DisposeWorkOrderActivity
import com.elvitra.newmanager.modules.team.ui.SelectCommunicationPeopleActivity
import com.elvitra.newmanager.task.adapter.TaskListAdapter
import org.jetbrains.anko.support.v4.startActivity

/**
 * 任务列表：工单进入处理页，沟通事项进入选人呼叫页
 */
class TaskListFragment : BaseFragment(), TaskListAdapter.WorkOrderItemClickListener,
    TaskListAdapter.CommunicationItemClickListener, TaskListAdapter.JoinTeamTaskItemClickListener {

    private val taskAdapter by lazy { TaskListAdapter() }
    private lateinit var mainViewModel: MainViewModel

    override fun getLayoutId(): Int = R.layout.fragment_task_list

    /**
     * The adapter and its listeners are set up before the ViewModel, so rows delivered by the
     * first LiveData emission are already clickable. Assumes the BaseFragment layout contains
     * rv_task_list.
     */
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        taskAdapter.setOnWorkOrderItemClickListener(this)
        taskAdapter.setOnCommunicationItemClickListener(this)
        taskAdapter.setOnJoinTeamTaskItemClickListener(this)
        rootView!!.findViewById<BaseRecyclerView>(R.id.rv_task_list).adapter = taskAdapter
        mainViewModel = ViewModelProviders.of(this, MainViewModelFactory()).get(MainViewModel::class.java)
        // Observing with the view lifecycle owner stops updates while the view is destroyed. A
        // null value is ignored and keeps the current rows; any other value replaces the whole
        // list.
        mainViewModel.taskListLiveData.observe(viewLifecycleOwner, Observer {
            if (it == null) return@Observer
            taskAdapter.setNewData(it.rows)
        })
    }

    /**
     * The reload runs on every resume, so returning from either started screen brings back fresh
     * data.
     */
    override fun onResume() {
        super.onResume()
        mainViewModel.loadTasks()
    }

    override fun onWorkOrderItemClick(task: TaskRow) {
        startActivity<DisposeWorkOrderActivity>("id" to task.key)
    }

    override fun onCommunicationItemClick(task: TaskRow) {
        startActivity<SelectCommunicationPeopleActivity>("id" to task.key)
    }

    /**
     * A tap on the row body of a join-team item does nothing; only the agree and refuse buttons
     * act on it.
     */
    override fun onJoinTeamTaskItemClick(task: TaskRow) {}

    /**
     * itemPosition is not used. Any change to the list must come back through taskListLiveData.
     */
    override fun onAgreeClick(task: TaskRow, itemPosition: Int) {
        mainViewModel.auditJoinTeam(task.key, true)
    }

    override fun onRefuseClick(task: TaskRow, itemPosition: Int) {
        mainViewModel.auditJoinTeam(task.key, false)
    }
}
