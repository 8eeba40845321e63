/*
 * Lets the user pick people for a work order and start a group chat with them. Candidates load
 * through TeamChatViewModel into teamData, the list the adapter draws and that clicks edit in
 * place. The call button copies the checked members into tempList and asks for a group. The
 * creation result opens ChatActivity as a group conversation.
 */
package com.elvitra.newmanager.modules.team.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.syvara.core.app.base.BaseToolBarActivity
import com.syvara.core.util.PreferenceHelper
import com.syvara.core.weight.BaseRecyclerView
import com.elvitra.newmanager.R
import com.elvitra.newmanager.team.adapter.TeammateSelectAdapter
import com.elvitra.newmanager.team.repository.TeamChatViewModel
import com.elvitra.newmanager.team.repository.TeamViewModelFactory
import com.elvitra.newmanager.data.bean.team.TeamBean
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import org.jetbrains.anko.startActivity

class SelectCommunicationPeopleActivity : BaseToolBarActivity(),
    TeammateSelectAdapter.OnTeammateItemClickListener {

    companion object

    /**
     * 1 lets several members be checked; 0 keeps at most one checked. Nothing in this class
     * changes it.
     */
    private var selectMode: Int = 1
    private lateinit var teamViewModel: TeamChatViewModel

    /**
     * 工单Key
     */
    private var orderKey = ""
    private val teamData by lazy {
        mutableListOf<TeamBean>()
    }

    private val tempList by lazy {
        mutableListOf<TeamBean>()
    }

    private lateinit var teamAdapter: TeammateSelectAdapter

    override fun getLayoutId() = R.layout.activity_select_teammate

    private fun loadTeamData() {
        showDialog(null)
        val communityKey = PreferenceHelper.getDefault().getString("community_key", "")
        // The work order goes in the request map under "workOrderKey"; the community key is passed
        // as its own argument.
        val map = mapOf(
            "workOrderKey" to orderKey
        )
        teamViewModel.loadChatPeople(communityKey, map)

    }


    private fun submitMembers() {
        showDialog(null)
        // Only keys are sent: with members A and B checked, memberKeys is [A.key, B.key] in list
        // order.
        val map = mapOf<String, Any>(
            "orderKey" to orderKey,
            "memberKeys" to tempList.map { it.key }
        )
        teamViewModel.createChatGroup(map)
    }

    override fun initData(savedInstanceState: Bundle?) {
        setTitle("选择人员")
        setDividerVisible(true)

        findViewById<Button>(R.id.btn_add_team).text = "呼叫"
        orderKey = intent.getStringExtra("id")
        teamAdapter = TeammateSelectAdapter(R.layout.item_teammate_select, teamData)
        teamAdapter.setOnTeamItemClickListener(this)
        findViewById<BaseRecyclerView>(R.id.rv_teammate).apply {
            adapter = teamAdapter
        }

        teamViewModel = ViewModelProviders.of(this, TeamViewModelFactory())
            .get(TeamChatViewModel::class.java)

        // The request is sent before observers are attached. LiveData hands its latest value to an
        // observer once it becomes active, so an early result is still delivered.
        loadTeamData()
        observeViewModel()
        findViewById<Button>(R.id.btn_add_team).setOnClickListener {
            tempList.clear()
            teamData.forEach { db ->
                if (db.isChecked) tempList.add(db)
            }
            submitMembers()
        }
    }

    private fun observeViewModel() {
        teamViewModel.chatPeopleLiveData.observe(this, Observer {
            dismissDialog()
            if (it == null) return@Observer
            teamData.clear()
            // With memberInfo M and rows [R1, R2] the list becomes [M, R1, R2]. Selection is
            // enabled on the adapter only when memberInfo is present.
            if (it.memberInfo != null) {
                teamData.add(it.memberInfo)
                teamAdapter.setSelectable(true)
            }
            teamData.addAll(it.rows)
            teamAdapter.notifyDataSetChanged()
        })
        teamViewModel.createChatGroupLiveData.observe(this, Observer {
            dismissDialog()
            if (it == null) return@Observer
            openGroupChat(it.key, it.name)
        })

    }

    private fun openGroupChat(id: String, name: String) {
        val chatInfo = ChatInfo().apply {
            // ChatActivity reads this object from the "chatInfo" extra. Finishing here keeps back
            // navigation from returning to the picker.
            type = TIMConversationType.Group
            this.id = id
            chatName = name
        }
        startActivity<ChatActivity>("chatInfo" to chatInfo)
        finish()
    }

    override fun onTeammateItemClick(team: TeamBean, position: Int) {
        when (selectMode) {
            0 -> {
                // Single mode: the matching member flips and all others are cleared, so at most
                // one stays checked.
                teamData.forEach {
                    if (it.key == team.key) {
                        it.isChecked = !team.isChecked
                    } else {
                        it.isChecked = false
                    }
                }
            }
            1 -> {
                teamData.forEach {
                    if (it.key == team.key) {
                        it.isChecked = !team.isChecked
                    }
                }
            }
        }
        // The button ends VISIBLE if any member is checked and GONE otherwise; an empty list
        // leaves it unchanged.
        for (member in teamData) {
            if (member.isChecked) {
                findViewById<Button>(R.id.btn_add_team).visibility = View.VISIBLE
                break
            }
            findViewById<Button>(R.id.btn_add_team).visibility = View.GONE
        }
        teamAdapter.notifyDataSetChanged()
    }
}
