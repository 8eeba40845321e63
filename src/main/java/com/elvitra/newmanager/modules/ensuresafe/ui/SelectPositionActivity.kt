/*
 * Lists the positions of the stored community and binds the user to one after a confirm dialog. On
 * start, positions for the community_key preference load into the adapter. Confirming a position
 * stores its work type and submits the bind through LoginViewModel. On success the screen opens
 * GateMainActivity or PatrolMainActivity, posts a finish event and closes; a failed bind reports
 * that the position is taken.
 */
package com.elvitra.newmanager.modules.ensuresafe.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.syvara.core.adapter.base.BaseRecyclerAdapter
import com.syvara.core.app.base.BaseToolBarActivity
import com.syvara.core.base.dialog.ConfirmDialog
import com.syvara.core.ui.dialog.MessageDialog as TipDialog
import com.syvara.core.rx.bus.RequestManager
import com.syvara.core.app.event.bean.EventMessage
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.util.DialogUtils
import com.syvara.core.util.PreferenceHelper
import com.syvara.core.weight.BaseRecyclerView
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.task.PositionInfoVO
import com.elvitra.newmanager.task.adapter.PositionAdapter
import com.elvitra.newmanager.account.LoginViewModel
import com.elvitra.newmanager.modules.ensuresafe.ui.fragment.GateMainActivity
import common.core.arch.lifecycle.viewmodel.factory.ViewModelFactory

/**
 * 选择岗位
 */
class SelectPositionActivity : BaseToolBarActivity(), PositionAdapter.PositionClickListener {

    /**
     * Set in the confirm callback before bindPosition runs, and read when the bind response
     * arrives; kept across a recreation, to which the retained view model delivers the response.
     */
    private lateinit var mWorkType: String
    /**
     * Assigned in initData before any observer or click handler can use it.
     */
    private lateinit var loginViewModel: LoginViewModel

    override fun getLayoutId(): Int {
        return R.layout.activity_select_position
    }

    private fun bindPosition(vo: PositionInfoVO) {
        showLoadingDialog(null)
        val communityKey = PreferenceHelper.getDefault().getString("community_key", "")
        val map = mutableMapOf<String, Any>()
        // The community comes from preferences, while the path and work type come from the chosen
        // position.
        map["communityKey"] = communityKey
        map["pathKey"] = vo.pathKey
        map["workType"] = vo.workType
        loginViewModel.submitForm(map)
    }

    private fun showConfirmDialog(vo: PositionInfoVO) {
        // Only confirming sets mWorkType and starts the bind; cancelling leaves the list as it
        // was, so another position can be chosen.
        DialogUtils.showAlertDialog(this, "", "您确定要选择" + vo.name, "选错了", "确定", object : ConfirmDialog.ConfirmListener {

            override fun onConfirm() {
                mWorkType = vo.workType
                bindPosition(vo)
            }

            override fun onCancel() {

            }
        })
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Skipped before any confirm, since reading an unset lateinit property would throw.
        if (::mWorkType.isInitialized) outState.putString("workType", mWorkType)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Restores the saved work type before observePositions attaches the bind observer.
        savedInstanceState?.getString("workType")?.let { mWorkType = it }
        setToolbarTitle("选岗")
        setDividerVisible(true)

        loginViewModel = ViewModelProviders.of(this, ViewModelFactory()).get(LoginViewModel::class.java)

        val adapter = PositionAdapter(R.layout.item_position, mutableListOf())
        adapter.setOnPositionClickListener(this)
        val recyclerView = findViewById<BaseRecyclerView>(R.id.rv_position)
        recyclerView.adapter = adapter
        // A row tap and the adapter's position callback both lead to showConfirmDialog, so either
        // path asks before binding.
        adapter.setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as PositionInfoVO
            showConfirmDialog(item)
        })
        // 加载小区下的职位信息
        showLoadingDialog(null)
        val communityKey = PreferenceHelper.getDefault().getString("community_key", "")
        loginViewModel.loadPositionInfos(communityKey)
        // Observers attach after the load starts, and LiveData still delivers the latest value
        // once the activity is active.
        observePositions(adapter)
    }

    override fun onItemClick(item: PositionInfoVO?) {
        item?.let { showConfirmDialog(it) }
    }

    private fun observePositions(adapter: PositionAdapter) {
        loginViewModel.projectInfoLiveData.observe(this,
                Observer<BaseResponse<MutableList<PositionInfoVO>>> { response ->
                    dismissDialog()
                    if (response == null) {
                        return@Observer
                    }
                    if (response.isSuccess) {
                        // On failure the list stays as it was, and the toast below shows the
                        // message for both outcomes.
                        adapter.setNewData(response.data)
                    }
                    val toast = Toast.makeText(this@SelectPositionActivity, response.message, Toast.LENGTH_SHORT)
                    toast.show()
                })

        loginViewModel.objectLiveData.observe(this,

                Observer<BaseResponse<Any>> { response ->
                    dismissDialog()
                    if (response == null) {
                        return@Observer
                    }
                    if (response.isSuccess) {
                        // For example, work type mg opens GateMainActivity and every other value
                        // opens PatrolMainActivity. Reading mWorkType throws unless a confirm ran
                        // or a saved value was restored.
                        if (mWorkType != "mg") {
                            val intent = Intent(this@SelectPositionActivity, PatrolMainActivity::class.java)
                            // 清除目标页面之上的 Activity
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            startActivity(intent)
                        } else {
                            val intent = Intent(this@SelectPositionActivity, GateMainActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            startActivity(intent)
                        }

                        // Posts a finish message with code 11 on RequestManager's default bus,
                        // after the next screen starts and before this one closes.
                        RequestManager.getDefault().post(EventMessage("finish", 11))
                        finish()
                    } else {
                        // Any unsuccessful bind reply is reported as the position already being
                        // taken, whatever the server's message says.
                        TipDialog(this@SelectPositionActivity).setTitleText("提示").setContentText("此岗位已被其它人选择，请选择其它岗位").show()
                    }
                })
    }
}
