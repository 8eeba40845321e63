/*
 * Lets the user pick a different project from a list. On start it shows a dialog and asks the view
 * model for the project list, and the list observer hands the list to applyCommunities, which
 * pre-checks the entry matching the stored communityKey before showing it. Item clicks record the
 * checked entry's name and key. The toolbar confirm button leads to confirmSelection, which sends
 * selectedCommunityKey to loadExchangeProject, and a second observer handles that result.
 */
package com.elvitra.newmanager.modules.login.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvara.core.app.base.BaseToolBarActivity
import com.syvara.core.weight.BaseRecyclerView
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.login.CommunityListVO
import com.elvitra.newmanager.task.adapter.CommunityAdapter
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 切换项目界面
 */
class ExchangeCommunityActivity : BaseToolBarActivity(),
    CommunityAdapter.OnCommunityItemClickListener {

    private lateinit var communityAdapter: CommunityAdapter

    /**
     * Both start empty and are filled only by applyCommunities or onItemClick, so if no item
     * matches or is checked, confirmSelection sends an empty key.
     */
    internal var communityName = ""
    internal var selectedCommunityKey = ""

    /**
     * Resolved on first read of communityKey, which happens when applyCommunities runs.
     */
    private val communityKeyLazy = lazy(CommunityKeyGetter)
    private val loginViewModelLazy = lazy(ExchangeViewModelProvider(this))

    internal val communityKey by communityKeyLazy

    private val loginViewModel by loginViewModelLazy

    override fun getLayoutId(): Int {
        return R.layout.activity_exchange_community
    }

    override fun initData(savedInstanceState: Bundle?) {
        //设置标题
        setTitle("")
        setDividerVisible(true)
        //设置右菜单
        val rightButton = findViewById<Button>(R.id.btn_toolbar_right)
        rightButton.text = "确定"
        rightButton.visibility = View.VISIBLE
        val layoutManager = LinearLayoutManager(context)
        val recyclerView: RecyclerView = findViewById<BaseRecyclerView>(R.id.rv_ex_project)
        recyclerView.layoutManager = layoutManager
        communityAdapter = CommunityAdapter(R.layout.item_exchange_projects, mutableListOf())
        communityAdapter.setOnCommunityItemClickListener(this)
        findViewById<BaseRecyclerView>(R.id.rv_ex_project).adapter = communityAdapter
        loadCommunities()
        observeViewModel()
        findViewById<Button>(R.id.btn_toolbar_right).onClick {
            ExchangeCommunityClickHandler(this@ExchangeCommunityActivity).onClick(this, it!!)
        }
    }

    override fun onItemClick(bean: CommunityListVO?) {
        // An item reported as unchecked leaves the previous name and key in place.
        if (bean != null && bean.isChecked) {
            communityName = bean.name
            selectedCommunityKey = bean.key
        }
    }

    /**
     * 确定按钮执行事件
     */
    internal fun confirmSelection() {
        showDialog(null)
        loginViewModel.loadExchangeProject(selectedCommunityKey)
    }

    /**
     * 加载项目列表
     */
    private fun loadCommunities() {
        showDialog(null)
        loginViewModel.loadProjectWith()
    }

    /**
     * 观察ViewModel
     */
    private fun observeViewModel() {
        loginViewModel.projectWithLiveData.observe(
            this,
            ExchangeCommunityObserver(this)
        )
        loginViewModel.exchangeProjectLiveData.observe(
            this,
            ExchangeCommunityResultObserver(this)
        )
    }

    internal fun applyCommunities(list: List<CommunityListVO>) {
        // Every item whose key equals communityKey is marked checked, and with duplicate keys the
        // last match sets the name. Items that don't match keep whatever isChecked value they
        // arrived with.
        for (bean in list) {
            if (bean.key == communityKey) {
                bean.isChecked = true
                communityName = bean.name
                selectedCommunityKey = bean.key
            }
        }
        communityAdapter.setNewData(list)
    }
}
