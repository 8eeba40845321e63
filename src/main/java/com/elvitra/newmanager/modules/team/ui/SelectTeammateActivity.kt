/*
 * Lets the user check team members of the stored community and returns them to the caller. The
 * list loads through TeamChatViewModel into teamData, which the adapter draws and clicks edit in
 * place; the result arrives via TeammateListObserver. The add button sends the checked members
 * back as a parcelable list under "people_key" with RESULT_OK and closes the screen.
 */
package com.elvitra.newmanager.modules.team.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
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

/**
 * 选择成员
 */
class SelectTeammateActivity : BaseToolBarActivity(),
    TeammateSelectAdapter.OnTeammateItemClickListener {

    private lateinit var teamViewModel: TeamChatViewModel
    private val teamData by lazy {
        mutableListOf<TeamBean>()
    }

    private val tempList by lazy {
        mutableListOf<TeamBean>()
    }

    private lateinit var teamAdapter: TeammateSelectAdapter

    /**
     * Give code outside this class access to the private list and adapter, which otherwise only
     * this activity can touch.
     */
    companion object {
        fun getTeamDataOf(activity: SelectTeammateActivity) = activity.teamData
        fun getTeamAdapter(activity: SelectTeammateActivity) = activity.teamAdapter
    }

    override fun getLayoutId() = R.layout.activity_select_teammate

    override fun initData(savedInstanceState: Bundle?) {
        setTitleRes(R.string.select_teammate)

        teamAdapter = TeammateSelectAdapter(R.layout.item_teammate_select, teamData)
        teamAdapter.setOnTeamItemClickListener(this)
        findViewById<BaseRecyclerView>(R.id.rv_teammate).apply {
            adapter = teamAdapter
        }

        teamViewModel = ViewModelProviders.of(this, TeamViewModelFactory())
            .get(TeamChatViewModel::class.java)

        loadTeamMembers("")
        observeViewModel()
        findViewById<Button>(R.id.btn_add_team).setOnClickListener {
            tempList.clear()
            teamData.forEach {
                if (it.isChecked) tempList.add(it)
            }
            // Members are collected only at click time, so tempList mirrors the checks at the
            // moment of sending.
            val intent = Intent()
            val bundle = Bundle()
            // The cast needs tempList to be a java.util.ArrayList, which mutableListOf yields on
            // the JVM. Element types are not checked at runtime.
            bundle.putParcelableArrayList("people_key", tempList as ArrayList<out Parcelable>)
            intent.putExtras(bundle)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun observeViewModel() {
        teamViewModel.teamListLiveData.observe(this, TeammateListObserver<List<TeamBean>>(this))
    }

    /**
     * 加载团队成员
     */
    private fun loadTeamMembers(groupCode: String) {
        showDialog(null)
        // An empty default is used when no community key is stored.
        teamViewModel.loadTeamList(PreferenceHelper.getDefault().getString("community_key", ""))
    }

    /**
     * 成员点击
     */
    override fun onTeammateItemClick(team: TeamBean, position: Int) {
        // Multi-select only: the member with the clicked key flips, and the others keep their
        // state.
        teamData.forEach {
            if (it.key == team.key) {
                it.isChecked = !team.isChecked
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
