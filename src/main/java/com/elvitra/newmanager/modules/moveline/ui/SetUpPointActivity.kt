/*
 * Names a patrol point built from a MarkerInfoVO passed in the intent. In edit mode it returns the
 * new name to the caller; otherwise it sends a new point through MapViewModel. When erCode is 1,
 * the user must first pick building, unit and floor through cascading pickers, whose lists come
 * from MainViewModel LiveData handled by separate observer classes. The activity itself is handed
 * to those observers and to OptionConfirmListener, and the keys and name lists they work with are
 * internal. The chosen keys end up in the map that submitPoint sends.
 */
package com.elvitra.newmanager.modules.moveline.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import com.syvara.core.app.base.BaseToolBarActivity
import com.syvara.core.popup.OptionPickerPopup
import com.syvara.core.util.PreferenceHelper
import com.elvitra.newmanager.R
import com.elvitra.newmanager.modules.main.model.MainViewModel
import com.elvitra.newmanager.modules.main.model.MainViewModelFactory
import com.elvitra.newmanager.data.bean.main.BuildingVO
import com.elvitra.newmanager.data.bean.main.FloorVO
import com.elvitra.newmanager.data.bean.main.UnitVO
import com.elvitra.newmanager.data.bean.map.MarkerInfoVO
import com.elvitra.newmanager.map.viewmodel.MapViewModel
import com.elvitra.newmanager.map.viewmodel.MapViewModelFactory
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_set_up_point.*

/**
 * 设置站点页面
 */
class SetUpPointActivity : BaseToolBarActivity(), View.OnClickListener {

    // Stays -1 until pointInfo sets it. A value of 1 makes building, unit and floor mandatory on
    // save. Any erCode other than 0, 1 or 2 leaves it at -1, so saving skips those checks just as
    // type 0 does.
    private var pointType: Int = -1

    private var pointInfo: MarkerInfoVO? = null

    // An empty string means nothing is chosen yet. The checks use isNullOrEmpty, so null and ""
    // are both treated as unset.
    internal var buildingKey: String? = ""
    internal var unitKey: String? = ""
    internal var floorKey: String? = ""

    // Reading any of these before it is assigned throws UninitializedPropertyAccessException.
    internal lateinit var buildingList: List<BuildingVO>
    internal lateinit var unitList: List<UnitVO>
    internal lateinit var floorList: List<FloorVO>

    private lateinit var mapViewModel: MapViewModel
    private lateinit var mainViewModel: MainViewModel

    // These are the picker labels. While a list is empty, tapping its selector requests the data
    // instead of opening a picker.
    internal val buildingNames = mutableListOf<String>()
    internal val unitNames = mutableListOf<String>()
    internal val floorNames = mutableListOf<String>()

    // The value "isEdit" switches the title, pre-fills the name and makes save return a result
    // instead of calling the server.
    private var openType: String =""
    internal var buildingName: String =""
    internal var unitName: String =""

    private fun loadBuildings() {
        showLoading(null)
        // If no community is stored, the request is still sent, with an empty projectKey.
        val projectKey = PreferenceHelper.getDefault().getString("community_key","")
        mainViewModel.loadBuildings(mapOf("projectKey" to projectKey))
    }

    private fun loadUnits() {
        showLoading(null)
        buildingKey?.let {
            // This return exits loadUnits itself, not just the let block, so no request is made
            // for an empty key.
            if (it.isEmpty()) return
            mainViewModel.loadUnits(buildingMap = mapOf("buildingKey" to it))
        }
    }

    private fun loadFloors() {
        showLoading(null)
        unitKey?.let {
            if (it.isEmpty()) return
            mainViewModel.loadFloors(map = mapOf("unitKey" to it))
        }

    }

    // Nothing is sent while pointInfo is null. The outcome arrives on addPointLiveData and is
    // handled by MapResultObserver. Unset keys are sent as empty strings.
    private fun submitPoint() {
        pointInfo?.let {
            showLoading(null)
            // The map mixes String, Boolean and Int values. "enabled" is always true and
            // "patrolType" is always 0, and the name is read and trimmed from the edit text at the
            // moment of the call.
            mapViewModel.addPoint(mutableMapOf(Pair(
                "name", et_point_name.text.toString().trim()),
                Pair("description", it.erCodeName),
                Pair("code", it.erCode),
                Pair("longitude", it.lon.toString()),
                Pair("latitude", it.lat.toString()),
                Pair("communityKey", it.projectKey),
                Pair("enabled", true),
                Pair("qrCodeKey", it.erCodeKey),
                Pair("bulidKey", buildingKey ?: ""),
                Pair("unitKey", unitKey ?: ""),
                Pair("floorKey", floorKey ?: ""),
                Pair("patrolType", 0)
            ))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_set_up_point
    }

    override fun initData(savedInstanceState: Bundle?) {
        setTitleRes(R.string.set_up_point)

        tv_community_name.text = PreferenceHelper.getDefault().getString("community_name","")

        // A missing extra becomes "", which means create mode.
        openType = intent?.getStringExtra("type") ?: ""

        if(openType == "isEdit"){

            setTitle("编辑点位名称")
            et_point_name.text = Editable.Factory.getInstance().newEditable(intent?.getStringExtra("name"))

        }

        // Both view models have to exist before the pointInfo branch below, because that branch
        // can call loadBuildings, which uses mainViewModel.
        mapViewModel =
            ViewModelProviders.of(this, MapViewModelFactory()).get(MapViewModel::class.java)
        mainViewModel =
            ViewModelProviders.of(this, MainViewModelFactory()).get(MainViewModel::class.java)

        pointInfo = intent?.getParcelableExtra("point_info")
        pointInfo?.let {
            // For example, erCode 1 sets pointType to 1, shows the building group and requests
            // buildings right away. Codes 0 and 2 hide the group, and other codes leave its
            // visibility as the layout sets it.
            when (it.erCode) {
                0, 2 -> {
                    pointType = 0
                    group_building_info.visibility = View.GONE
                }
                1 -> {
                    pointType = 1
                    group_building_info.visibility = View.VISIBLE
                    loadBuildings()
                }
            }
        }
        // Observers are registered after loadBuildings may already have started. LiveData still
        // delivers its latest value to an observer once the owner is active.
        observeViewModels()

        tv_building.setOnClickListener(this)
        tv_unit.setOnClickListener(this)
        tv_floor.setOnClickListener(this)
        btn_save_point.setOnClickListener(this)

    }

    private fun observeViewModels() {
        mainViewModel.getBuildingListLiveData().observe(
            this, BuildingListObserver(this)
        )
        mainViewModel.getUnitListLiveData().observe(
            this, UnitListObserver(this)
        )
        mainViewModel.getFloorListLiveData().observe(
            this, FloorListObserver(this)
        )
        mapViewModel.getAddPointLiveData().observe(
            this, MapResultObserver(this)
        )
    }

    override fun onClick(v: View) {
        when (v) {
            tv_building -> {
                if (buildingNames.isNotEmpty()) {
                    showOptionPicker("选择楼栋", buildingNames)
                } else {
                    loadBuildings()
                }
            }
            // Units depend on a chosen building. For example, with buildingKey "" a toast is shown
            // and nothing is loaded. The floor selector follows the same rule with unitKey.
            tv_unit -> if (buildingKey.isNullOrEmpty()) {
                Toast.makeText(this, "请先选择楼栋", Toast.LENGTH_SHORT).show()
            } else if (unitNames.isNotEmpty()) {
                showOptionPicker("选择单元", unitNames)
            } else {
                loadUnits()
            }
            tv_floor -> if (unitKey.isNullOrEmpty()) {
                Toast.makeText(this, "请先选择单元", Toast.LENGTH_SHORT).show()
            } else if (floorNames.isNotEmpty()) {
                showOptionPicker("选择楼层", floorNames)
            } else {
                loadFloors()
            }
            btn_save_point -> {
                // Edit mode never calls the server. A non-blank trimmed name is returned under
                // "name" with RESULT_OK and the screen closes, while a blank one only shows a long
                // toast.
                if(openType == "isEdit"){

                    val pointName = et_point_name.getText().toString().trim()

                    if(!TextUtils.isEmpty(pointName)){

                        val data = Intent()
                        data.putExtra("name", pointName)
                        setResult(Activity.RESULT_OK, data)
                        finish()


                    }else{
                        ToastUtil.toastLongMessage("请填写新的点位名称")
                        return
                    }

                }else{

                    // Building, unit and floor are checked in that order when pointType is 1. The
                    // first missing one shows its toast and stops the save.
                    if (pointType == 1) {
                        if (buildingKey.isNullOrEmpty()) {
                            Toast.makeText(this, "请先选择楼栋", Toast.LENGTH_SHORT).show()
                            return
                        }
                    }

                    if (pointType == 1) {
                        if (unitKey.isNullOrEmpty()) {
                            Toast.makeText(this, "请先选择单元", Toast.LENGTH_SHORT).show()
                            return
                        }
                    }


                    if (pointType == 1) {
                        if (floorKey.isNullOrEmpty()) {
                            Toast.makeText(this, "请先选择楼层", Toast.LENGTH_SHORT).show()
                            return
                        }
                    }


                    // The blank check runs on the untrimmed text, and submitPoint trims the name
                    // when it builds the request.
                    if (et_point_name.text.isNullOrBlank()) {
                        Toast.makeText(this, "请先输入点位名称", Toast.LENGTH_SHORT).show()
                    } else {
                        //保存
                        submitPoint()
                    }

                }

            }
        }
    }

    // The popup is anchored at the save button. The confirm listener gets the activity and this
    // title, which is the only value that differs between the three pickers.
    internal fun showOptionPicker(title: String, options: List<String>) {
        val popup = OptionPickerPopup(this)
        popup.setOptions(title, options)
        popup.showAtBottom(btn_save_point)
        popup.setOnOptionConfirmListener(OptionConfirmListener(this, title))
    }


}
