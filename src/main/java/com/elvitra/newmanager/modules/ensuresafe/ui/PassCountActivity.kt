/*
 * Lets the user pick a community gate and submit a pass-count record for it through MapViewModel.
 * Gates load on start into gateList. Tapping the gate area retries the load while the list is null
 * or empty, and otherwise opens a bottom picker built from the gate names. Confirming a name
 * stores that gate's key, and the right button sends the key while a loading dialog shows. A
 * successful count returns RESULT_OK and closes the screen, and every non-null reply shows its
 * message.
 */
package com.elvitra.newmanager.modules.ensuresafe.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.popup.OptionPickerPopup as SelectOptionPop
import com.syvara.core.app.transitionmode.TransitionMode
import com.syvara.core.util.ToastUtils
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.map.CommunityGateVO
import com.elvitra.newmanager.map.viewmodel.MapViewModel
import com.elvitra.newmanager.map.viewmodel.MapViewModelFactory

class PassCountActivity : BaseActivity(), View.OnClickListener {


    /**
     * Created on the first tap of the gate area and reused after that, so each opening sets a new
     * confirm listener on the same popup.
     */
    private val optionPop: SelectOptionPop by lazy { SelectOptionPop(this) }
    private val mMapViewModel: MapViewModel by lazy { ViewModelProviders.of(this, MapViewModelFactory()).get(MapViewModel::class.java) }
    /**
     * Null until the first non-null gate list arrives, and an empty list also makes the gate tap
     * reload instead of opening the picker.
     */
    private var gateList: List<CommunityGateVO>? = null
    /**
     * Holds the chosen gate's gatePointKey, not its display name; while it is null or empty the
     * right button only shows a toast.
     */
    private var communityName: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_pass_count
    }

    /**
     * 提交记录
     */
    private fun submitPatrolPoint(key: String) {
        // The matching dismissDialog runs in the passCountLiveData observer.
        showLoading(null)
        mMapViewModel.countPasses(mapOf("patrolPointKey" to key))
    }

    private fun reloadGates() {
        mMapViewModel.loadGates()
    }

    private fun observeViewModel() {
        mMapViewModel.gatesLiveData.observe(this, Observer { list ->
            if (list == null) {
                return@Observer
            }
            gateList = list
        })
        mMapViewModel.passCountLiveData.observe(this,

                Observer<BaseResponse<Any>> { response ->
                    dismissDialog()
                    if (response == null) {
                        return@Observer
                    }
                    // The message is shown for failures too, and then the screen stays open so the
                    // user can pick again and retry.
                    val toast = Toast.makeText(this@PassCountActivity, response.message, Toast.LENGTH_SHORT)
                    toast.show()
                    if (response.isSuccess) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                })
    }

    override fun onClick(v: View) {
        if (v === findViewById<View>(R.id.v_door_bg)) {
            if (gateList.isNullOrEmpty()) {
                // 重新获取小区门列表
                reloadGates()
            } else {
                optionPop.setDimBackground(false)
                val gateNames = gateList!!.map { it.name }
                optionPop.setOptions("小区门", gateNames)
                optionPop.setOnOptionConfirmListener(object : SelectOptionPop.OnOptionConfirmListener {
                    override fun onConfirm(value: String) {
                        findViewById<TextView>(R.id.tv_community_door).text = value
                        // 记录选中小区门的 key
                        communityName = gateList!!.first { it.name == value }.gatePointKey
                    }
                })
                optionPop.showAtBottom(findViewById(R.id.v_door_bg))
            }
        } else if (v === findViewById<View>(R.id.tv_left_button)) {
            finish()
        } else if (v === findViewById<View>(R.id.tv_right_button)) {
            if (communityName.isNullOrEmpty()) {
                ToastUtils.showToast(context, "请先选择小区门")
            } else {
                submitPatrolPoint(communityName!!)
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        transitionMode = TransitionMode.FADE
        observeViewModel()

        reloadGates()
        findViewById<View>(R.id.v_door_bg).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_left_button).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_right_button).setOnClickListener(this)
    }
}
