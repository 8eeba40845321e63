/*
 * Edits a patrol line. It loads enabled markers for the saved community as choosable points. In
 * edit mode it also fetches the line's details to prefill the times, remark and checked points.
 * Point choices live in selectedKeys, which is shared with LinePointAdapter. Saving validates the
 * form, builds a parameter map and passes it to PatrolLineRepository, whose result arrives in
 * saveLiveData. On success it posts a PatrolEvent.
 */
package com.elvitra.newmanager.modules.moveline.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.syvara.core.app.base.BaseFragment
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.common.bus.event.PatrolEvent
import com.syvara.core.rx.bus.RequestManager
import com.syvara.core.util.DateUtils
import com.syvara.core.util.DialogUtils
import com.syvara.core.util.PreferenceHelper
import com.syvara.core.util.ToastUtils
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.map.MapMarkerVO
import com.elvitra.newmanager.data.bean.map.PatrolDetailVO
import com.elvitra.newmanager.map.viewmodel.MapViewModel
import com.elvitra.newmanager.map.viewmodel.MapViewModelFactory
import com.elvitra.newmanager.modules.moveline.model.PatrolLineRepository
import kotlinx.android.synthetic.main.fragment_patrol_line.*

/**
 * 新建或编辑巡更线路：名称、巡更点、计划起止时间、备注。
 * 参数 lineKey、title（线路名称）、isEdit、isSetUpLine；保存成功后发出 PatrolEvent。
 */
class PatrolLineFragment : BaseFragment(), View.OnClickListener {

    private lateinit var mapViewModel: MapViewModel
    private val repository = PatrolLineRepository.instance
    private val detailLiveData = MutableLiveData<PatrolDetailVO>()
    private val saveLiveData = MutableLiveData<BaseResponse<Any>>()
    private val points = mutableListOf<MapMarkerVO>()
    // The set keeps insertion order, so pointKeys follow the order in which points were added and
    // contain no duplicates.
    private val selectedKeys = linkedSetOf<String>()
    private lateinit var pointAdapter: LinePointAdapter
    private var lineKey: String? = null
    private var isEdit = false
    // Zero means no time has been chosen yet, and saveLine refuses either time while it is zero.
    private var startTime = 0L
    private var endTime = 0L

    override fun getLayoutId(): Int = R.layout.fragment_patrol_line

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        lineKey = arguments?.getString("lineKey")
        isEdit = arguments?.getBoolean("isEdit", false) ?: false
        tv_line_title.text = if (isEdit) "编辑线路" else "添加线路"
        // The title argument only seeds the name field, which the user can then change.
        et_line_name.setText(arguments?.getString("title") ?: "")

        pointAdapter = LinePointAdapter(R.layout.item_line_point, points, selectedKeys)
        rv_line_points.adapter = pointAdapter
        tv_line_start_time.setOnClickListener(this)
        tv_line_end_time.setOnClickListener(this)
        btn_save_line.setOnClickListener(this)

        mapViewModel = ViewModelProviders.of(this, MapViewModelFactory()).get(MapViewModel::class.java)
        observeData()

        val params = mutableMapOf<String, Any>()
        // An absent community_key sends an empty string instead of omitting the entry.
        params["communityKey"] = PreferenceHelper.getDefault().getString("community_key", "")
        params["enabled"] = true
        params["queryType"] = 0
        mapViewModel.loadMarkers(params)
        // Details are fetched only when editing with a key, so adding a line starts from an empty
        // form.
        if (isEdit && lineKey != null) {
            showToast(null)
            repository.fetchLine(lineKey!!, detailLiveData)
        }
    }

    private fun observeData() {
        mapViewModel.getMarkersLiveData().observe(this, Observer { markers ->
            if (markers != null) {
                points.clear()
                points.addAll(markers)
                pointAdapter.notifyDataSetChanged()
            }
        })
        detailLiveData.observe(this, Observer { detail ->
            hideToast()
            if (detail != null) {
                startTime = detail.planStartTime
                endTime = detail.planEndTime
                tv_line_start_time.text = DateUtils.formatDate("yyyy-MM-dd HH:mm", startTime)
                tv_line_end_time.text = DateUtils.formatDate("yyyy-MM-dd HH:mm", endTime)
                et_line_remark.setText(detail.remark)
                selectedKeys.clear()
                // This replaces the checked set with the line's saved points. A saved point that
                // is absent from the marker list stays selected but has no row showing it.
                detail.pointList.forEach { selectedKeys.add(it.point.key) }
                pointAdapter.notifyDataSetChanged()
            }
        })
        saveLiveData.observe(this, Observer { response ->
            hideToast()
            // Null means the request failed, and the loading state is already hidden above.
            if (response == null) return@Observer
            if (response.isSuccess) {
                ToastUtils.showToast(mContext, "保存成功")
                // The fragment does not close itself after saving. Leaving the screen is up to
                // whatever receives this event.
                RequestManager.getInstance().post(PatrolEvent())
            } else {
                ToastUtils.showToast(mContext, response.message)
            }
        })
    }

    override fun onClick(v: View?) {
        when (v) {
            tv_line_start_time -> DialogUtils.showTimePicker(mContext) { date, _ ->
                startTime = date.time
                tv_line_start_time.text = DateUtils.formatDate("yyyy-MM-dd HH:mm", startTime)
            }
            tv_line_end_time -> DialogUtils.showTimePicker(mContext) { date, _ ->
                endTime = date.time
                tv_line_end_time.text = DateUtils.formatDate("yyyy-MM-dd HH:mm", endTime)
            }
            btn_save_line -> saveLine()
        }
    }

    private fun saveLine() {
        val name = et_line_name.text.toString().trim()
        // The checks run in order and only the first failure is shown. For example, an empty name
        // with no points reports only the missing name.
        when {
            name.isEmpty() -> toast("请输入线路名称")
            selectedKeys.isEmpty() -> toast("请选择巡更点")
            startTime == 0L -> toast("请选择开始时间")
            endTime == 0L -> toast("请选择结束时间")
            // Equal start and end times pass; only a start time later than the end time is
            // refused.
            startTime > endTime -> toast("开始时间不能晚于结束时间")
            else -> {
                val params = mutableMapOf<String, Any>()
                // An edit sends primaryKey, which makes the repository call update. A new line
                // sends communityKey, patrolType and patrolModel instead.
                if (isEdit && lineKey != null) {
                    params["primaryKey"] = lineKey!!
                } else {
                    params["communityKey"] = PreferenceHelper.getDefault().getString("community_key", "")
                    params["patrolType"] = 0
                    params["patrolModel"] = 0
                }
                params["pathName"] = name
                // The set is converted to a list, so its iteration order becomes the order of the
                // sent keys.
                params["pointKeys"] = selectedKeys.toList()
                params["planStartTime"] = startTime
                params["planEndTime"] = endTime
                params["remark"] = et_line_remark.text.toString().trim()
                showToast(null)
                repository.saveLine(params, saveLiveData)
            }
        }
    }

    private fun toast(message: String) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show()
    }
}
