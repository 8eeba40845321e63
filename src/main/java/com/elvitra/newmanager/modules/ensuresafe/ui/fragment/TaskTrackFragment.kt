/*
 * Shows a patrol task's points on an AMap map and records the walked track while the task runs.
 * showTaskPoints draws one marker per point, and once a point is scanned with others left,
 * startTracking binds LocationService, starts BackLocateService and the one-second ticker.
 * updateLocation adds new positions to pathRecord, and drawPathLine smooths that record and
 * extends the polyline and trackPoints by its newest point. finishTracking must run while taskKey
 * is still set, because it uploads trackPoints with their summed distance before resetting all
 * track state. The observers registered in observeViewModels and the TrackHandler on the main
 * looper call back into the internal members.
 */
package com.elvitra.newmanager.modules.ensuresafe.ui.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import com.amap.api.location.AMapLocation
import com.amap.api.location.CoordinateConverter
import com.amap.api.location.DPoint
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.maps.model.animation.ScaleAnimation
import com.syvara.core.app.base.BaseFragment
import com.syvara.core.ui.dialog.MessageDialog
import com.syvara.core.util.DateUtils
import com.syvara.core.util.Logger
import com.syvara.core.util.PreferenceHelper
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.map.PathRecord
import com.elvitra.newmanager.data.bean.map.Point
import com.elvitra.newmanager.buildpoint.listener.ExpandStateListener
import com.elvitra.newmanager.modules.main.model.MainViewModel
import com.elvitra.newmanager.modules.main.model.MainViewModelFactory
import com.elvitra.newmanager.map.geo.PathFormatter
import com.elvitra.newmanager.map.geo.PathSmoother
import com.elvitra.newmanager.map.viewmodel.MapViewModel
import com.elvitra.newmanager.map.viewmodel.MapViewModelFactory
import com.elvitra.newmanager.modules.moveline.service.BackLocateService
import com.elvitra.newmanager.modules.moveline.service.LocationService
import com.location.locator.core.LocatorManager
import kotlinx.android.synthetic.main.fragment_task_track.*
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class TaskTrackFragment(private val listener: ExpandStateListener? = null) : BaseFragment() {

    /**
     * Resolved on every read: the constructor listener if given, else the activity cast to
     * ExpandStateListener, which throws when the activity does not implement it or is detached.
     */
    val callBack: ExpandStateListener
        get() = listener ?: activity as ExpandStateListener
    internal var map: AMap? = null
    internal var taskKey: String = ""
    /**
     * These are the points that get uploaded: drawPathLine appends one smoothed point per call,
     * and finishTracking empties the list.
     */
    private val trackPoints: MutableList<LatLng> by lazy { mutableListOf<LatLng>() }
    private val mainViewModel: MainViewModel by lazy {
        ViewModelProviders.of(requireActivity(), MainViewModelFactory()).get(MainViewModel::class.java)
    }
    private var lastLocation: AMapLocation? = null
    /**
     * Raw positions from updateLocation; finishTracking swaps in a fresh record so the next round
     * starts empty.
     */
    private var pathRecord: PathRecord = PathRecord()
    /**
     * One options object is kept for the whole round, so each addPolyline in drawPathLine draws
     * every point added so far.
     */
    private val polylineOptions = PolylineOptions()
    private var pathHelper: PathSmoother? = null
    private val pathPoints = ArrayList<LatLng>()
    internal lateinit var mapViewModel: MapViewModel
    /**
     * True from the bindService request, not from connection; it guards both unbinding and a
     * second startTracking.
     */
    internal var serviceBound = false
    private var startTime: Long = 0
    private var endTime: Long = 0
    /**
     * Set when a point of this render is scanned; showTaskPoints consumes it to start tracking.
     */
    private var pendingStart = false
    private lateinit var taskPoints: List<Point>
    /**
     * Zero means no deadline, and isExpired then returns false.
     */
    internal var deadline: Long = 0
    /**
     * Stays -1 until setTaskType; only type 1 can let finishTask skip its dialog.
     */
    private var taskType = -1
    private var ticker: TrackTicker? = null
    internal var locationService: LocationService? = null
    /**
     * Built on the main looper, so the ticker and the queued messages run on the UI thread.
     */
    private val trackHandler = TrackHandler(this, Looper.getMainLooper())
    private val serviceConnection = TrackServiceConnection(this)

    override fun getLayoutId(): Int = R.layout.fragment_task_track

    /**
     * Reposts itself every second until trackHandler's callbacks are removed in finishTracking or
     * onDestroy.
     */
    private inner class TrackTicker : Runnable {
        override fun run() {
            trackHandler.postDelayed(this, 1000)
        }
    }

    /**
     * The map view needs onCreate before its map is read, and observeViewModels reads
     * mapViewModel, so it must be assigned first.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        home_map_view.onCreate(savedInstanceState)
        map = home_map_view.map
        requestLocationPermission()
        mapViewModel = ViewModelProviders.of(requireActivity(), MapViewModelFactory())
            .get(MapViewModel::class.java)
        observeViewModels()
    }

    private fun isExpired(): Boolean {
        // The current time is formatted and parsed back at minute precision, so 14:37:52 is
        // compared as 14:37.
        val now = DateUtils.parseDate(SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date()), "yyyy-MM-dd HH:mm")
        if (deadline == 0L) return false
        return now > deadline
    }

    private fun requestLocationPermission() {
        // Nothing is requested while detached; PermissionCallback handles the grant result.
        activity?.let {
            com.tbruyelle.rxpermissions2.RxPermissions(it)
                .request(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
                .subscribe(PermissionCallback(this@TaskTrackFragment))
        }
    }

    internal fun drawPathLine() {
        // Rebuilds the smoothed path from the whole record, but only its last point goes into the
        // polyline and trackPoints; a null pathHelper adds nothing.
        pathPoints.clear()
        val smoothed = pathHelper?.smooth(pathRecord.pathline) ?: emptyList()
        pathPoints.addAll(smoothed)
        if (pathPoints.isNotEmpty()) {
            val last = pathPoints.last()
            polylineOptions.add(last)
            trackPoints.add(last)
        }
        polylineOptions.width(20F).color(Color.parseColor("#3384FE"))
        polylineOptions.useGradient(true)
        // Each call adds another polyline without removing the last, so earlier ones stay until
        // map.clear.
        map?.addPolyline(polylineOptions)
    }

    internal fun initPathHelper() {
        // drawPathLine adds nothing until this has run.
        pathHelper = PathSmoother()
        pathHelper?.setIterations(4)
    }

    /**
     * The transparent stroke and fill hide the accuracy circle. Each call starts its own
     * LocatorManager, with the listener added before the locator starts.
     */
    internal fun setupMyLocation() {
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.strokeColor(android.graphics.Color.TRANSPARENT)
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0))
        myLocationStyle.myLocationType(5)
        myLocationStyle.strokeWidth(1F)
        myLocationStyle.showMyLocation(true)
        map?.let {
            it.uiSettings.setMyLocationButtonEnabled(false)
            it.uiSettings.isZoomControlsEnabled = false
            it.uiSettings.isCompassEnabled = false
            it.uiSettings.isScaleControlsEnabled = true
            it.myLocationStyle = myLocationStyle
            it.isMyLocationEnabled = true
            map?.animateCamera(CameraUpdateFactory.zoomTo(18f))
            val helper = LocatorManager()
            helper.addListener(LocationUpdateListener(this@TaskTrackFragment, myLocationStyle))
            helper.startLocator(mContext)
            it.setOnMapClickListener(MapClickListener(this@TaskTrackFragment, myLocationStyle))
        }
    }

    private fun startTracking() {
        mContext.bindService(
            Intent(mContext, LocationService::class.java),
            serviceConnection,
            Context.BIND_AUTO_CREATE
        )
        // Bound from here on, before the service connects, so unbindLocationService undoes it and
        // showTaskPoints starts no second tracking.
        serviceBound = true
        // One ticker is created and then reused across rounds.
        if (ticker == null) {
            ticker = TrackTicker()
        }
        mContext.startService(Intent(mContext, BackLocateService::class.java))
        startTime = System.currentTimeMillis()
        // A zero delay runs the first tick at once; each run then reposts itself.
        trackHandler.postDelayed(ticker!!, 0)
        Toast.makeText(requireActivity(), "开始巡逻，记录轨迹中..", Toast.LENGTH_SHORT).show()
    }

    private fun scheduleTimeout() {
        // Delivers message 85 after 300000 ms (five minutes) unless finishTracking removes it
        // first.
        trackHandler.sendEmptyMessageDelayed(85, 5 * 60 * 1000L)
    }

    private fun observeViewModels() {
        // Every observer is bound to this fragment's lifecycle. mainViewModel is scoped to the
        // activity, so it shares community info with the host.
        mapViewModel.getCommitLiveData().observe(this, CommitObserver(this))
        mapViewModel.getClockResultLiveData().observe(this, ClockResultObserver(this))
        mapViewModel.getTextLiveData().observe(this, TextObserver(this))
        mapViewModel.getTaskLiveData().observe(this, TaskObserver(this))
        mapViewModel.submitLiveData.observe(this, SubmitObserver(this))
        mainViewModel.getCommunityInfoLiveData().observe(this@TaskTrackFragment, CommunityInfoTrackObserver(this@TaskTrackFragment))
    }

    private fun unbindLocationService() {
        // Unbinds whenever bound, connected or not; locationService is cleared and
        // BackLocateService stopped either way.
        mContext.stopService(Intent(mContext, BackLocateService::class.java))
        if (serviceBound) {
            mContext.unbindService(serviceConnection)
            serviceBound = false
        }
        locationService = null
    }

    fun finishTracking() {
        callBack.onClose()
        callBack.onOpen()
        unbindLocationService()
        // endTime is set, and the upload runs, before the reset below, because uploadTrack reads
        // trackPoints, taskKey and both times.
        endTime = System.currentTimeMillis()
        uploadTrack()
        // The next round records, draws and uploads only its own track.
        trackPoints.clear()
        pathRecord = PathRecord()
        polylineOptions.points.clear()
        lastLocation = null
        trackHandler.removeMessages(85)
        map?.clear()
        taskKey = ""
        // Also removes the ticker, so the per-second repost stops here.
        trackHandler.removeCallbacksAndMessages(null)
    }

    fun uploadTrack() {
        // With an empty taskKey nothing is sent, which includes any call after finishTracking's
        // reset.
        if (taskKey.isNotEmpty()) {
            var distance = 0F
            var point = DPoint()
            // The distance sums consecutive segments: for A, B, C, index 1 adds AB and moves to B,
            // and index 2 adds BC. A single point gives 0.
            trackPoints.forEachIndexed { index, latLng ->
                if (index == 0) {
                    point = DPoint(latLng.latitude, latLng.longitude)
                } else {
                    if (index == trackPoints.lastIndex) {
                        distance += CoordinateConverter.calculateLineDistance(point,
                            DPoint(latLng.latitude, latLng.longitude))
                    } else {
                        distance += CoordinateConverter.calculateLineDistance(point,
                            DPoint(latLng.latitude, latLng.longitude))
                        point = DPoint(latLng.latitude, latLng.longitude)
                    }
                }
            }
            // Read from default preferences; empty when the key is absent.
            val communityKey = PreferenceHelper.getDefault().getString("community_key", "")
            val jsonPoints = PathFormatter.formatPath(trackPoints)
            val commitParams = mutableMapOf<String, Any>(
                "taskKey" to taskKey,
                "kilometre" to distance / 1000f,
                "communityKey" to communityKey,
                "startTime" to startTime,
                "endTime" to endTime,
                "points" to jsonPoints
            )
            // The kilometre value is metres divided by 1000, so 1500 m is sent as 1.5.
            mapViewModel.uploadTrack(commitParams)
        }
    }

    /**
     * The map view is released here, while home_map_view still finds it; by onDestroy the view is
     * gone.
     */
    override fun onDestroyView() {
        home_map_view?.onDestroy()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Releases the binding and the background service, then removes the ticker so nothing
        // posts to a destroyed fragment.
        unbindLocationService()
        trackHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onPause() {
        home_map_view?.onPause()
        super.onPause()
    }

    override fun onResume() {
        home_map_view?.onResume()
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The map view saves into the same bundle after the fragment's own state.
        home_map_view?.onSaveInstanceState(outState)
    }

    fun setTaskType(type: Int) {
        taskType = type
    }

    fun clearMap() {
        map?.clear()
    }

    /**
     * Clears everything, then adds a zero-width transparent polyline at (0,0), so nothing visible
     * remains.
     */
    fun resetRoute() {
        map?.clear()
        val trail = arrayListOf<LatLng>()
        trail.add(LatLng(0.0, 0.0))
        map?.addPolyline(
            PolylineOptions()
                .addAll(trail)
                .width(0F)
                .color(Color.parseColor("#00000000"))
        )
    }

    internal fun updateLocation(u: AMapLocation) {
        Logger.d("update location : ${u.latitude} -- ${u.longitude}")
        // Elvis binds tighter than ==, so each coordinate is compared with the last fix, or with
        // 0.0 when there is none. A first fix at exactly (0,0) is therefore treated as a repeat.
        if (u.latitude == lastLocation?.latitude ?: 0.0 && u.longitude == lastLocation?.longitude ?: 0.0) {
            // Message 68 is sent on both branches; only a changed position grows pathRecord.
            trackHandler.sendEmptyMessage(68)
        } else {
            val p = LatLng(u.latitude, u.longitude)
            pathRecord.addPoint(p)
            lastLocation = u
            trackHandler.sendEmptyMessage(68)
        }
    }

    fun finishTask(taskKey: String, reason: String) {
        // The dialog is skipped only when the type is 1, a reason is given and the deadline has
        // not passed; the submit below is sent in every case.
        if (taskType != 1 || TextUtils.isEmpty(reason) || isExpired()) {
            MessageDialog(activity)
                .setTitle("提示")
                .setMessage("本次巡逻任务已顺利完成")
                .setPositiveButton("确定")
                .show()
        }
        mapViewModel.submit(mapOf("taskKey" to taskKey, "remark" to reason))
    }

    fun showTaskPoints(markerList: List<Point>) {
        taskPoints = markerList
        // Reset first, so only points scanned in this render can start tracking.
        pendingStart = false
        markerList.forEach {
            val point = LatLng(it.point.latitude, it.point.longitude)
            val markerOption = MarkerOptions()
            markerOption.position(point)
            markerOption.title(it.point.name).snippet(it.point.key)
            markerOption.draggable(false)
            // Scanned points get the waring icon and unscanned ones get waring_yes.
            if (it.scanned) {
                markerOption.icon(
                    BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(resources, R.drawable.waring)
                    )
                )
                pendingStart = true
            } else {
                markerOption.icon(
                    BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(resources, R.drawable.waring_yes)
                    )
                )
            }
            val marker = map?.addMarker(markerOption)
            marker?.let { m ->
                markerOption.setFlat(true)
                // Each new marker grows from 0 to 1.2 scale over 1000 ms at a linear rate.
                val scaleAnimation = ScaleAnimation(0f, 1.2f, 0f, 1.2f)
                scaleAnimation.setDuration(1000)
                scaleAnimation.setInterpolator(LinearInterpolator())
                m.setAnimation(scaleAnimation)
                m.startAnimation()
            }
        }
        // Starts tracking only when not yet bound, a point of this render is scanned and one is left
        // to scan: a finished task's render (a reload answered before its submit) starts nothing.
        if (!serviceBound && pendingStart && markerList.any { !it.scanned }) {
            pendingStart = false
            startTracking()
        }
    }

    fun setTaskPoints(pointList: List<Point>) {
        taskPoints = pointList
    }

    /**
     * Marks every point whose qrCodeKey matches, so duplicates are all marked. Reading taskPoints
     * before it is set throws, and the catch absorbs that.
     */
    internal fun markScannedPoint(pointCode: String) {
        try {
            if (!taskPoints.isNullOrEmpty()) {
                taskPoints.forEach {
                    if (it.point.qrCodeKey == pointCode) {
                        it.scanned = true
                    }
                }
                // Clearing removes the old markers and polyline before the redraw. The redraw can
                // start tracking if this scan leaves points unscanned.
                map?.clear()
                showTaskPoints(taskPoints)
            }
        } catch (e: Exception) {
            // task points not set yet: nothing to mark
        }
    }

    fun openScanner(taskKey: String, insideKey: String, scanKey: String?) {
        showToast(null)
        val helper = LocatorManager()
        // The locator starts before its listener is added, and ScanCallback receives the helper
        // itself.
        helper.startLocator(mContext)
        helper.addListener(ScanCallback(this, taskKey, insideKey, scanKey, helper))

    }

    companion object
}
