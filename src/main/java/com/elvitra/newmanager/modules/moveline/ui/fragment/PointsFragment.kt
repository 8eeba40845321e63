/*
 * Shows patrol points on an AMap map and lets the user add, rename, delete and re-bind QR codes
 * for them, and browse a building's floors through a building, unit and room picker. loadZones and
 * loadPoints send the community key kept in SPUtils to MapViewModel, and the observers in
 * observeViewModels redraw the markers, rebuild the deletion list and pop up the patrol-line
 * dialog. All three save operations share one save LiveData, so actionCode must be set before each
 * request to choose the toast and the reload. scanRequestCode chooses the branch in onScanSuccess,
 * and markerErCode, set when the setup screen opens, chooses the refresh in onActivityResult for
 * request 18.
 */
package com.elvitra.newmanager.modules.moveline.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cn.bertsir.zbar.Qr.ScanResult
import cn.bertsir.zbar.QrManager
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.PolygonOptions
import com.syvara.core.app.base.BaseFragment
import com.syvara.core.app.net.base.ApiConstants
import com.syvara.core.rx.bus.RequestManager
import com.syvara.core.rx.bus.event.LoginSuccessEvent
import com.syvara.core.util.ClickUtils
import com.syvara.core.util.DialogUtils
import com.syvara.core.util.PreferenceHelper as SPUtils
import com.syvara.core.util.StringUtils
import com.syvara.core.util.ToastUtils
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.login.ExchangeProjectVO
import com.elvitra.newmanager.data.bean.main.BuildingVO
import com.elvitra.newmanager.data.bean.main.PointKey
import com.elvitra.newmanager.data.bean.main.UnitVO
import com.elvitra.newmanager.data.bean.map.MapMarkerVO
import com.elvitra.newmanager.data.bean.map.MarkerInfoVO
import com.elvitra.newmanager.data.bean.map.SimpleKeyVO
import com.elvitra.newmanager.modules.main.model.MainViewModel
import com.elvitra.newmanager.modules.main.model.MainViewModelFactory
import com.elvitra.newmanager.modules.main.ui.CommonWebviewActivity
import com.elvitra.newmanager.map.ui.FloorAdapter
import com.elvitra.newmanager.map.ui.MarkerInfoWindowAdapter
import com.elvitra.newmanager.map.viewmodel.MapViewModel
import com.elvitra.newmanager.map.viewmodel.MapViewModelFactory
import com.elvitra.newmanager.modules.moveline.ui.SetUpPatrolActivity
import com.elvitra.newmanager.modules.moveline.ui.SetUpPointActivity
import com.elvitra.newmanager.util.LocationHelper
import com.elvitra.newmanager.util.ScanResultParser
import com.elvitra.newmanager.weight.BuildingSelectDialog
import com.elvitra.newmanager.weight.PointsDialog
import com.elvitra.newmanager.weight.ZonePopup
import com.location.locator.core.ILocationProvider
import com.location.locator.core.LocatorManager
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_point_setup.*
import org.jetbrains.anko.support.v4.intentFor
import org.jetbrains.anko.support.v4.startActivity

/**
 * 设置巡更点
 */
class PointsFragment : BaseFragment(), View.OnClickListener,
    BuildingSelectDialog.BuildingSelectListener,
    QrManager.OnScanResultCallback {

    /**
     * Assigned in initView before loadZones, loadPoints and observeViewModels use it, so none of
     * those may run earlier.
     */
    private lateinit var mMapViewModel: MapViewModel
    /**
     * Stays null until initView reads it from the map view; the null-safe calls then draw nothing.
     */
    private var aMap: AMap? = null
    /**
     * The marker clicked last; a tap on the map hides its info window.
     */
    private var selectedMarker: Marker? = null
    /**
     * Unit key of the floors last requested, written by onRoomClick and by an indoor result of
     * request 18.
     */
    private var buildingKey: String = ""
    private val mMainViewModel: MainViewModel by lazy {
        ViewModelProviders.of(this, MainViewModelFactory()).get(MainViewModel::class.java)
    }
    /**
     * Created on first access with requireContext, so that access must happen while the fragment
     * is attached. onClick sets the listener again because onPause clears it.
     */
    private val dialog: BuildingSelectDialog by lazy {
        BuildingSelectDialog(this.requireContext(), 0)
            .also { it.setListener(this) }
    }

    /**
     * erCode of the scanned point that opened the setup screen, -1 before any scan. Example: a
     * scan with erCode 1 makes a successful request-18 result reload floors, while 0 or 2 return
     * to the outdoor view.
     */
    private var markerErCode = -1

    /**
     * Key and name pairs rebuilt from each marker response and handed to ZonePopup as the points
     * that may be deleted.
     */
    private val simpleKeys: MutableList<SimpleKeyVO> = arrayListOf()

    var towerName: String = ""
        private set
    var unitName: String = ""
        private set
    /**
     * Primary key targeted by a rename (19) or QR re-bind (21); MarkerActionHandler sets it before
     * either flow starts.
     */
    var currentPointKey: String = ""
    var pointName: String = ""
        private set
    /**
     * Marks the save in flight: 19 rename, 20 delete, 21 re-bind. The save observer switches on
     * it, and with -1 a success shows nothing.
     */
    var actionCode: Int = -1
        private set
    /**
     * 17 means a new-point scan from the scan button, 21 a re-bind from an info window. At -1 no
     * branch of onScanSuccess matches.
     */
    private var scanRequestCode: Int = -1

    private var markers: List<MapMarkerVO>? = null
    private var markerAdapter: MarkerInfoWindowAdapter? = null
    /**
     * Keeps the camera following the user; replaced in initMyLocation and stopped in onDestroy.
     */
    private var myLocator: LocatorManager? = null
    /**
     * Takes one fix per scan; replaced on each new scan and stopped in onDestroy.
     */
    private var scanLocator: LocatorManager? = null

    private var buildingsLoaded: Boolean = false
    /**
     * Holds the event-bus subscriptions; cleared in initView and disposed in onDestroy.
     */
    private val busSubscriptions = CompositeDisposable()
    private var stairsShown: Boolean = false
    private var gpsEnabled: Boolean = false

    /**
     * Cached building list. While it is null or empty, choosing 楼内 requests a fresh load.
     */
    var buildings: ArrayList<BuildingVO>? = null
    var units: ArrayList<UnitVO>? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_point_setup
    }

    /**
     * The map view's onCreate must run before its map is read, and the ViewModel must exist before
     * the loads and the observers. The GPS check only starts a permission request or a dialog, so
     * the loads do not wait for it.
     */
    @SuppressLint("CheckResult")
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        line_map_view.onCreate(savedInstanceState)
        aMap = line_map_view.map

        //初始化ViewModel
        mMapViewModel = ViewModelProviders.of(this, MapViewModelFactory())
            .get(MapViewModel::class.java)

        checkGpsAndLocate()

        loadZones()
        loadPoints()

        iv_building_back.setOnClickListener(this)
        tv_scan_single.setOnClickListener(this)
        tv_point_help.setOnClickListener(this)
        tv_go_zone.setOnClickListener(this)
        tv_zone_delete.setOnClickListener(this)
        tv_fragment_title.setOnClickListener(this)

        // Both events reload markers and patrol lines for the community key now stored in SPUtils.
        // A new view drops the subscriptions made for the previous one.
        busSubscriptions.clear()
        // Each emission reloads markers and patrol lines.
        RequestManager.getInstance().onRequest(LoginSuccessEvent::class.java).subscribe {
            loadZones()
            loadPoints()
        }.also { busSubscriptions.add(it) }
        RequestManager.getInstance().onRequest(ExchangeProjectVO::class.java).subscribe {
            loadZones()
            loadPoints()
            // A project switch drops the cached buildings so that 楼内 loads the new project's.
            buildings = null
        }.also { busSubscriptions.add(it) }

        // LiveData hands its latest value to an observer when it becomes active, so a response
        // that arrives before registration still reaches these observers.
        observeViewModels()
    }

    /**
     * Requests patrol lines, not markers. The response only appears as a PointsDialog listing the
     * path names.
     */
    private fun loadPoints() {
        val params = mutableMapOf<String, Any>()
        params["communityKey"] = SPUtils.getInstance().getString("community_key", "")
        params["status"] = true
        params["patrolType"] = 0
        params["patrolModel"] = 0
        mMapViewModel.loadPatrolLines(params)
    }

    /******************* 地图相关方法  */
    private fun loadZones() {
        val params = mutableMapOf<String, Any>()
        params["communityKey"] = SPUtils.getInstance().getString("community_key", "")
        params["enabled"] = true
        params["queryType"] = 0
        mMapViewModel.loadMarkers(params)
    }

    /**
     * With location services on, it asks for permission and starts locating. Otherwise it offers
     * the system location settings, which open with startActivity, so returning from them triggers
     * no result callback.
     */
    private fun checkGpsAndLocate() {
        // Throws if the fragment is detached.
        if (LocationHelper.isLocationEnabled(context!!)) {
            requestLocation()
        } else {
            DialogUtils.showAlertDialog(activity, "提示",
                "此功能需要开启您的GPS功能，确定打开吗？", "否", "是",
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        when (which) {
                            DialogInterface.BUTTON_POSITIVE -> {
                                val intent =
                                    Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                                startActivity(intent)
                            }
                            DialogInterface.BUTTON_NEGATIVE -> {
                            }
                        }
                    }
                })
        }
    }

    /**
     * Configures the my-location dot and the map controls, turns on the location layer, zooms to
     * 18 and starts a locator whose every fix recentres the camera.
     */
    private fun initMyLocation() {
        // 配置定位样式
        val myLocationStyle =
            MyLocationStyle().apply {
                strokeColor(Color.TRANSPARENT)
                radiusFillColor(Color.argb(0, 0, 0, 0))
                myLocationType(5)
                strokeWidth(1f)
                showMyLocation(true)
            }

        aMap?.let { map ->
            // 基础地图设置
            map.uiSettings.apply {
                isMyLocationButtonEnabled = false
                isZoomControlsEnabled = false
                isCompassEnabled = false
                isScaleControlsEnabled = true
            }

            // 启用定位
            map.setMyLocationStyle(myLocationStyle)
            map.isMyLocationEnabled = true
            aMap?.animateCamera(CameraUpdateFactory.zoomTo(18f))

            // 定位监听
            myLocator?.stopLocator()
            val locator = LocatorManager()
            myLocator = locator
            locator.addListener(object : ILocationProvider.LocationProviderListener {
                override fun onLocationChanged(location: Location?) {
                    location?.let {
                        // Every fix moves the camera back to the user and re-applies zoom 18, so
                        // manual panning lasts only until the next fix.
                        map.animateCamera(
                            CameraUpdateFactory.changeLatLng(
                                LatLng(
                                    it.latitude,
                                    it.longitude
                                )
                            )
                        )
                        map.animateCamera(CameraUpdateFactory.zoomTo(18f))
                        map.setMyLocationStyle(myLocationStyle)
                    }
                }

                override fun onError(errorCode: Int, errorInfo: String?) {}
                override fun onStatusChanged(status: Int, msg: String?, json: String?) {}
            })
            locator.startLocator(mContext)

            // 地图点击事件
            map.setOnMapClickListener {
                selectedMarker?.hideInfoWindow()
                map.setMyLocationStyle(myLocationStyle)
            }
        }
    }

    /**
     * Anchors the popup under the delete entry. Confirming a key dismisses it and goes through
     * deletePoint, so the result arrives through the shared save observer with actionCode 20.
     */
    private fun showZoneDialog() {
        activity?.let {
            val popup = ZonePopup(it)
            popup.setZones(simpleKeys)
            popup.setOnZoneConfirmListener(object : ZonePopup.ZoneConfirmListener {
                override fun onZoneConfirm(key: String) {
                    popup.dismiss()
                    deletePoint(key)
                }
            })
            popup.show(tv_zone_delete)
        }
    }

    /**
     * 显示或隐藏删除区域入口
     */
    private fun showZoneDelete(show: Boolean) {
        // The divider and the delete entry are always shown or hidden together.
        v_delete_top_div.visibility = if (show) View.VISIBLE else View.GONE
        tv_zone_delete.visibility = if (!show) View.GONE else View.VISIBLE
    }

    /******************* ViewModel观察者 */
    private fun observeViewModels() {
        // The list is drawn first, then the deletion list is rebuilt from the same list. An empty
        // response hides the delete entry.
        mMapViewModel.getMarkersLiveData().observe(this, Observer { resource ->
            if (resource != null) {
                markers = resource
                drawMarkers(resource)
                // The zone list offered for deletion is the project's points.
                simpleKeys.clear()
                resource.forEach { simpleKeys.add(SimpleKeyVO(it.key, it.name)) }
                showZoneDelete(simpleKeys.isNotEmpty())
            }
        })

        mMapViewModel.getPatrolLinesLiveData().observe(this, Observer { resource ->
            if (resource != null) {
                // An empty list of patrol lines shows no dialog.
                if (resource.size > 0) {
                    // Each line becomes a PointKey of its primaryKey and pathName for the dialog.
                    showPointDialog(resource.map { PointKey(it.primaryKey, it.pathName) })
                }
            }
        })

        // Calls hideToast before the null check, so the loading shown by each save method also
        // closes on a null or failed result.
        mMapViewModel.getSaveResultLiveData().observe(this, Observer { resource ->
            hideToast()
            if (resource == null) return@Observer
            if (resource.isSuccess) {
                // Example: a delete sets 20, so success shows 删除成功 and reloads both markers and
                // lines, while a rename (19) or re-bind (21) reloads only the markers.
                when (actionCode) {
                    19 -> {
                        ToastUtils.showToast(activity, "保存名称成功")
                        loadZones()
                    }
                    20 -> {
                        ToastUtils.showToast(activity, "删除成功")
                        loadZones()
                        loadPoints()
                    }
                    21 -> {
                        ToastUtils.showToast(activity, "替换成功")
                        loadZones()
                    }
                }
            } else {
                // Shows the server message; neither button does anything more.
                DialogUtils.showAlertDialog(activity, "提示",
                    resource.getMessage(), "否", "是", DialogInterface.OnClickListener { _, _ ->

                    })

            }
        })
        // Step one of the indoor picker. 楼内 loads buildings, which are shown as the dialog's unit
        // list, and onUnitClick then loads units. The list is copied into a new ArrayList before
        // caching.
        mMainViewModel.getBuildingListLiveData().observe(this, Observer { resource ->
            hideToast()
            if (resource != null) {
                buildings = ArrayList(resource)
                dialog.showUnitList(buildings!!)
            }
        })
        mMainViewModel.getUnitListLiveData().observe(this, Observer { resource ->
            hideToast()
            if (resource != null) {
                units = ArrayList(resource)
                // Units are wrapped as BuildingVO with unitName as the name, so onRoomClick
                // receives them as buildings.
                dialog.showRoomList(ArrayList(resource.map { BuildingVO(it.unitName, it.primaryKey) }))
            }
        })
        // The last step of the picker. It installs a floor adapter and switches to the indoor
        // view, titled with the names stored by the earlier clicks, for example 楼内-3-2.
        mMainViewModel.getFloorListLiveData().observe(this, Observer { resource ->
            hideToast()
            if (resource != null) {
                rv_stairs.adapter = FloorAdapter(R.layout.item_building, resource.toMutableList()).also {
                    it.setOnFloorPointsClickListener(object : FloorAdapter.OnFloorPointsClickListener {
                        // A floor's points open the same PointsDialog as patrol lines do.
                        override fun onFloorPointsClick(points: List<PointKey>) = showPointDialog(points)
                    })
                }
                //视图切换
                cv_setPoint_menu.visibility = View.GONE
                v_building_bg.visibility = View.VISIBLE
                iv_building_back.visibility = View.VISIBLE
                rv_stairs.visibility = View.VISIBLE
                tv_fragment_title.text = "楼内-" + towerName + "-" + unitName
            }
        })
    }

    /******************* 回调监听  */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //重新获取位置信息
        if (LocationHelper.isLocationEnabled(context!!)) {
            checkGpsAndLocate()

        }
        // Cancelled results skip all refresh and save steps.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 18) {
                when (markerErCode) {
                    0 -> {
                        showOutdoorView()
                        loadZones()
                    }
                    2 -> {
                        showOutdoorView()
                        loadZones()
                    }
                    // Indoor point: floors reload from the returned unitKey before the title is
                    // touched.
                    1 -> {
                        //刷新楼内信息
                        if (data != null) {
                            data.getStringExtra("unitKey")?.let {
                                buildingKey = it
                                loadFloors(it)
                                try {
                                    // A null from StringUtils.strExtractNumbers leaves
                                    // onActivityResult at once. The floors are already requested,
                                    // and the old title stays.
                                    towerName = StringUtils.strExtractNumbers(data.getStringExtra("tungStr"))
                                        ?: return
                                    unitName = StringUtils.strExtractNumbers(data.getStringExtra("unitStr"))
                                        ?: return
                                    val textView = tv_fragment_title
                                    textView.text = "楼内-" + towerName + "-" + unitName
                                } catch (e: Exception) {
                                }
                            }
                        }
                    }
                }
            } else if (requestCode == 19 && data != null) {
                savePointName(currentPointKey, data.getStringExtra("name") ?: return)
            }
        }
    }

    override fun onClick(v: View?) {
        // Restores the outdoor layout without reloading markers, unlike the setup result path.
        if (v == iv_building_back) {
            tv_fragment_title.text = "楼外"
            cv_setPoint_menu.visibility =
                View.VISIBLE
            v_building_bg.visibility =
                View.GONE
            iv_building_back.visibility =
                View.GONE
            rv_stairs.visibility =
                View.GONE
        } else if (v == tv_scan_single) {
            // While ClickUtils.isClickWithin(2000L) returns true, the scan does not start, so a
            // quick second tap opens no second scanner.
            if (ClickUtils.isClickWithin(2000L)) {
                return
            }
            // Set before the scan starts, so the result goes to the new-point branch.
            scanRequestCode = 17
            QrManager.getInstance()
                .init()
                .startScan(
                    context,
                    this@PointsFragment
                )
        } else if (v == tv_point_help) {
        } else if (v == tv_go_zone) {
            // Opens the patrol setup with isSetUpLine true. It is not started for a result, so
            // returning refreshes nothing.
            val pairs =
                arrayOf("isSetUpLine" to true)
            startActivity<SetUpPatrolActivity>(
                *pairs
            )


        } else if (v == tv_zone_delete) {
            showZoneDialog()
        } else if (v == tv_fragment_title) {
            // The listener is attached again because onPause sets it to null.
            dialog.setListener(this)
            dialog.setCancelable(true)
            dialog.show()
        }
    }

    /**
     * Disposes the bus subscriptions and stops both locators before the map view is destroyed and
     * super runs.
     */
    override fun onDestroy() {
        busSubscriptions.dispose()
        myLocator?.stopLocator()
        scanLocator?.stopLocator()
        line_map_view?.onDestroy()
        super.onDestroy()
    }

    /**
     * Detaches and dismisses the picker so no selection arrives while paused. Reading dialog here
     * creates it if it was never opened.
     */
    override fun onPause() {
        line_map_view?.onPause()
        super.onPause()
        if (dialog != null) {
            dialog.setListener(null)
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }

    override fun onResume() {
        line_map_view?.onResume()
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The map view writes its state into the same bundle after the fragment's own state.
        line_map_view?.onSaveInstanceState(outState)
    }

    /**
     * Content that is null is ignored, and so are codes other than 17 and 21. For 17, exit or
     * guest links open a web view and any other content is parsed as a point. For 21, the parsed
     * point must match the current view before it is bound.
     */
    override fun onScanSuccess(data: ScanResult) {
        var str = data.content
        if (str == null) {
            return
        }
        when (scanRequestCode) {
            17 -> {
                // exit is tested before guest; both open the web view with the scanned text
                // appended to ApiConstants.BAPP_BASE_URL.
                if (str.contains("security/exit")) {
                    startActivity<CommonWebviewActivity>(
                        "url" to ApiConstants.BAPP_BASE_URL + str
                    )
                    return
                } else if (str.contains("security/guest")) {
                    startActivity<CommonWebviewActivity>(
                        "url" to ApiConstants.BAPP_BASE_URL + str
                    )
                    return
                }
                // A null parse result ends the scan with no message.
                val markerInfoVO = ScanResultParser.parseScanResult(str)
                if (markerInfoVO != null) {
                    // The setup screen opens from the location callback, so it carries the
                    // coordinates of a fix taken after the scan, not the map position. A newer scan
                    // replaces a locator still waiting for its fix.
                    scanLocator?.stopLocator()
                    val locator = LocatorManager()
                    scanLocator = locator
                    locator.startLocator(mContext)
                    locator.addListener(object : ILocationProvider.LocationProviderListener {
                        override fun onLocationChanged(location: Location?) {
                            location?.let {
                                // Stops after the first fix, so each scan opens the setup screen
                                // at most once.
                                locator.stopLocator()
                                openSetUpPoint(markerInfoVO, it.latitude, it.longitude)
                            }
                        }

                        // Errors are ignored, so without a fix the setup screen never opens.
                        override fun onError(errorCode: Int, errorInfo: String?) {
                        }

                        override fun onStatusChanged(status: Int, msg: String?, json: String?) {
                        }
                    })

                }
            }
            21 -> {
                val markerInfoVO = ScanResultParser.parseScanResult(str)
                if (markerInfoVO != null) {
                    // Any title other than 楼外, such as 楼内-3-2, counts as indoor. Outdoor accepts
                    // erCode 0 or 2, and indoor accepts only 1.
                    if (tv_fragment_title.text.trim() == "楼外") {
                        //楼外扫描
                        if (markerInfoVO.erCode == 0 || markerInfoVO.erCode == 2) {
                            bindQrCode(markerInfoVO.erCodeKey)
                        } else {
                            ToastUtils.showToast(activity, "该点位不是楼外巡更点")
                        }
                    } else {
                        //楼内扫描
                        if (markerInfoVO.erCode == 1) {
                            bindQrCode(markerInfoVO.erCodeKey)
                        } else {
                            ToastUtils.showToast(activity, "该点位不是楼内巡更点")
                        }
                    }
                }
            }
        }
    }

    /**
     * 楼内 shows the cached buildings, or loads them for the stored community key. Any other entry
     * dismisses the dialog and returns to the outdoor view only if the indoor view is showing.
     */
    override fun onBuildingClick(bean: BuildingVO) {
        if (bean.buildingName == "楼内") {
            if (buildings != null && buildings!!.size > 0) {
                val buildingSelectDialog =
                    dialog ?: return
                buildingSelectDialog.showUnitList(buildings!!)
            } else {
                // Passes the community key as the projectKey.
                selectProject(SPUtils.getInstance().getString("community_key", ""))
            }
        } else {
            dialog.dismiss()
            //视图切换
            if (cv_setPoint_menu.visibility == View.GONE) {
                showOutdoorView()
            }
        }
    }

    /**
     * 选择项目
     */
    private fun selectProject(projectKey: String) {
        //选择项目
        showToast(null)
        // The buildings observer hides the loading shown just before this call.
        mMainViewModel.loadBuildings(mapOf("projectKey" to projectKey))
    }

    /**
     * Receives the unit entries mapped in the units observer. It stores the unit name and key,
     * then loads floors. An entry with an empty name is ignored.
     */
    override fun onRoomClick(bean: BuildingVO) {
        if (!TextUtils.isEmpty(bean.buildingName)) {
            unitName = StringUtils.strExtractNumbers(bean.buildingName)
            dialog.dismiss()
            showToast(null)
            buildingKey = bean.primaryKey
            loadFloors(bean.primaryKey)
        }
    }

    /**
     * Receives the building entries from the buildings list, stores the tower name and loads that
     * building's units.
     */
    override fun onUnitClick(bean: BuildingVO) {
        if (!TextUtils.isEmpty(bean.buildingName)) {
            towerName = StringUtils.strExtractNumbers(bean.buildingName)
            selectBuilding(bean.primaryKey)

        }
    }

    /**
     * 选择单元楼
     */
    private fun selectBuilding(buildingKey: String) {
        //选择楼内
        showToast(null)
        mMainViewModel.loadUnits(mapOf("buildingKey" to buildingKey))
    }

    /**
     * 加载楼层
     */
    private fun loadFloors(unitKey: String) {
        // Shows no loading itself. onRoomClick shows it first, the result-18 path does not, and
        // the floors observer hides it in either case.
        mMainViewModel.loadFloors(mapOf("unitKey" to unitKey))
    }

    /**
     * Deletes by saving the point with enabled false.
     */
    private fun deletePoint(pointKey: String) {
        showToast(null)
        actionCode = 20
        val params = mutableMapOf<String, Any>()
        params["primaryKey"] = pointKey
        params["enabled"] = false
        mMapViewModel.saveResult(params)
    }

    /**
     * 保存点位名称
     */
    private fun savePointName(primaryKey: String, name: String) {
        // Keeps the new name in pointName and marks the save as a rename.
        showToast(null)
        pointName = name
        this.actionCode = 19
        val params = mutableMapOf<String, Any>()
        params["primaryKey"] = primaryKey
        params["name"] = name
        mMapViewModel.saveResult(params)
    }

    /**
     * 绑定二维码
     */
    private fun bindQrCode(erCodeKey: String) {
        // Re-binds the point in currentPointKey to the scanned QR key and keeps it enabled.
        showToast(null)
        actionCode = 21
        val params = mutableMapOf<String, Any>()
        params["primaryKey"] = currentPointKey
        params["enabled"] = true
        params["qrCodeKey"] = erCodeKey
        mMapViewModel.saveResult(params)
    }

    /**
     * 绘制多边形区域
     */
    private fun drawPolygon(latLngs: List<LatLng>) {
        // An empty list still adds a polygon, with no vertices.
        val polygonOptions = PolygonOptions()
        if (!latLngs.isEmpty()) {
            polygonOptions.addAll(latLngs)
        }
        // The fill is the stroke colour at alpha 0x26 (38 of 255, about 15% opacity), in the
        // #AARRGGBB form that parseColor reads.
        polygonOptions.strokeWidth(
            20f // 多边形的边框
        ).strokeColor(Color.parseColor("#3384FE"))
            .fillColor(Color.parseColor("#263384FE")) // 多边形的填充色
        aMap?.addPolygon(polygonOptions)
    }

    /**
     * 添加巡更点标记
     */
    private fun drawMarkers(vos: List<MapMarkerVO>) {

        // Clears every overlay first, so a reload replaces the markers instead of stacking them.
        aMap?.clear()
        //添加巡更点
        for (vo in vos) {
            //添加点位
            val location = LatLng(vo.latitude, vo.longitude)
            val markerOption = MarkerOptions()
            markerOption.position(location)
            // The point's key rides in the marker snippet, and its name is the title.
            markerOption.title(vo.name).snippet(vo.key)
            markerOption.draggable(false)
            // The icon is decoded again for each point.
            val bitmap = BitmapFactory.decodeResource(
                resources,
                R.mipmap.icon_normal_point
            )
            markerOption.icon(
                BitmapDescriptorFactory.fromBitmap(
                    bitmap
                )
            )
            aMap?.addMarker(markerOption)
        }

        // Each click builds a new info-window adapter bound to the clicked marker. Returning true
        // consumes the click, so the map's default click handling does not run.
        val markerClickListener = AMap.OnMarkerClickListener { marker ->
            selectedMarker = marker
            markerAdapter = MarkerInfoWindowAdapter(mContext).also { it.setListener(MarkerActionHandler(marker)) }
            aMap?.setInfoWindowAdapter(markerAdapter)
            marker.showInfoWindow()
            true
        }
        aMap?.setOnMarkerClickListener(markerClickListener)
    }

    /**
     * Records erCode for the result handling and passes a copy of the point carrying the fresh fix
     * coordinates, with request code 18.
     */
    private fun openSetUpPoint(markerInfoVO: MarkerInfoVO, latitude: Double, longitude: Double) {
        markerErCode = markerInfoVO.erCode
        val pairs =
            arrayOf("point_info" to markerInfoVO.copy(lat = latitude, lon = longitude))
        startActivityForResult(
            intentFor<SetUpPointActivity>(
                *pairs
            ), 18
        )
    }

    /**
     * 切换到楼外视图
     */
    private fun showOutdoorView() {
        tv_fragment_title.text = "楼外"
        cv_setPoint_menu.visibility =
            View.VISIBLE
        v_building_bg
            .visibility = View.GONE
        iv_building_back.visibility = View.GONE
        rv_stairs.visibility = View.GONE
    }

    /**
     * 申请定位权限
     */
    private fun requestLocation() {
        // RxPermissions emits true only when both permissions are granted. On denial, no locating
        // starts and no message is shown.
        activity?.let {
            RxPermissions(it)
                .request(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
                .subscribe { granted ->
                    if (granted) {
                        initMyLocation()
                    }
                }
        }
    }

    private fun showPointDialog(resources: List<PointKey>) {
        // The lazy delegate is local, so every call builds a new dialog. The list size is passed
        // as the count.
        val pointDialog by lazy { PointsDialog(requireContext()) }
        pointDialog.showPoints(resources.size, resources)
        pointDialog.show()
    }

    /**
     * 点位信息窗口中的删除、替换二维码和修改名称操作
     */
    inner class MarkerActionHandler(private val marker: Marker) :
        MarkerInfoWindowAdapter.MarkerActionListener {

        override fun onDelete(primaryKey: String) {
            marker.hideInfoWindow()
            // Only the positive button deletes; the result comes back through the save observer
            // with actionCode 20.
            DialogUtils.showAlertDialog(activity, "提示",
                "确定要删除该点位？", "否", "是", DialogInterface.OnClickListener { _, which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> deletePoint(primaryKey)
                    }
                })
        }

        override fun onReplace(primaryKey: String) {
            // The key and code 21 are set before scanning, so onScanSuccess re-binds this point.
            currentPointKey = primaryKey
            marker.hideInfoWindow()
            scanRequestCode = 21
            QrManager.getInstance().init().startScan(context, this@PointsFragment)
        }

        override fun onEdit(primaryKey: String, name: String) {
            currentPointKey = primaryKey
            marker.hideInfoWindow()
            val pairs =
                arrayOf(
                    "type" to "isEdit",
                    "name" to name
                )
            // Opens the setup screen in edit mode with the current name; request 19 brings back
            // the new name for currentPointKey.
            startActivityForResult(
                intentFor<SetUpPointActivity>(
                    *pairs
                ), 19
            )
        }
    }

    companion object {

        /**
         * One lazily created fragment is shared by every caller of instance.
         */
        val instance: PointsFragment by lazy { PointsFragment() }
    }
}
