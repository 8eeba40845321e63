/*
 * Runs the gate-post home screen. It requests location permission, starts the location-reporting
 * service, and asks MapViewModel for the current patrol task and round info under the stored
 * community key. Observers registered in buildRequest write shared fields such as taskKey, hasPass
 * and curTask, which the click handlers, the QR scan callback and mHandler read later. A scanned
 * marker is clocked in straight away when a task key is known. Otherwise the scan sets pending
 * flags and refetches, and the patrol-task observer finishes the clock-in. Clock-in takes a fresh
 * location fix and posts the task key, QR key and coordinates, and an ended round triggers a
 * submit and hides the countdown.
 */
package com.elvitra.newmanager.modules.ensuresafe.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cn.bertsir.zbar.Qr.ScanResult
import cn.bertsir.zbar.QrManager
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.manager.AppActivityStack
import com.syvara.core.app.net.base.ApiConstants
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.rx.bus.RequestManager
import com.syvara.core.base.dialog.ConfirmDialog
import com.syvara.core.util.ClickUtils
import com.syvara.core.util.DateUtils
import com.syvara.core.util.DialogListener
import com.syvara.core.util.DialogUtils
import com.syvara.core.util.JsonUtils
import com.syvara.core.util.Logger
import com.syvara.core.util.PreferenceHelper
import com.syvara.core.util.ToastUtils
import com.elvitra.newmanager.R
import com.elvitra.newmanager.config.ApiConfig
import com.elvitra.newmanager.data.bean.UpgradeDataBean
import com.elvitra.newmanager.data.bean.map.MarkerInfoVO
import com.elvitra.newmanager.data.bean.task.CurTask
import com.elvitra.newmanager.data.bean.team.IMMessageVO
import com.elvitra.newmanager.data.bean.user.BossVO
import com.elvitra.newmanager.im.IMClient
import com.elvitra.newmanager.buildpoint.listener.ExpandStateListener
import com.elvitra.newmanager.modules.ensuresafe.ui.PassCountActivity
import com.elvitra.newmanager.modules.login.ui.LoginActivity
import com.elvitra.newmanager.modules.login.ui.ReWritePasswordActivity
import com.elvitra.newmanager.modules.main.model.MainViewModel
import com.elvitra.newmanager.modules.main.model.MainViewModelFactory
import com.elvitra.newmanager.modules.main.ui.CommonWebviewActivity
import com.elvitra.newmanager.map.viewmodel.MapViewModel
import com.elvitra.newmanager.map.viewmodel.MapViewModelFactory
import com.elvitra.newmanager.modules.task.model.TaskViewModel
import com.elvitra.newmanager.modules.team.ui.ChatActivity
import com.elvitra.newmanager.service.SubmitLocationService
import com.elvitra.newmanager.util.LocationHelper
import com.elvitra.newmanager.util.ScanResultParser
import com.elvitra.newmanager.weight.DelayReasonDialog
import com.elvitra.newmanager.weight.FirstLoginGuideDialog
import com.elvitra.newmanager.weight.PassDataQrDialog
import com.elvitra.newmanager.weight.TaskPop
import com.elvitra.newmanager.weight.UpgradeDialog
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_gate_main.*
import lib.location.provider.LocationProviderListener
import lib.location.provider.LocationResult
import lib.location.provider.impl.LocationProviderImpl
import lib.permission.request.PermissionCallback
import lib.permission.request.PermissionRequester
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.startService
import org.jetbrains.anko.toast

class GateMainActivity : BaseActivity(), View.OnClickListener,
    ExpandStateListener, QrManager.OnScanResultCallback {

    // 懒加载MainViewModel
    internal val mainViewModel: MainViewModel by lazy {
        // Created with its factory on first access. The gate flow uses it to reload community info
        // after a deferred scan, and CommunityInfoObserver receives its community-info data.
        ViewModelProviders.of(this, MainViewModelFactory()).get(MainViewModel::class.java)
    }

    // 懒加载TaskViewModel
    private val mTaskViewModel: TaskViewModel by lazy {
        // Uses the default factory. It serves task deletion and coupon write-off, whose results
        // come back on delTaskData and destructionCouponData.
        ViewModelProviders.of(this).get(TaskViewModel::class.java)
    }

    /**
     * 更多菜单弹框
     */
    private val logoutPop: TaskPop by lazy {
        // Built only on the first tap of iv_people. Its menu callbacks go to MenuActionListener
        // for logout, password change and help.
        TaskPop(this, MenuActionListener())
    }

    /**
     * 通行记录二维码弹框
     */
    private val passDialog: PassDataQrDialog by lazy { PassDataQrDialog(this) }

    /* 构建地图ViewModel */
    private lateinit var mMapViewModel: MapViewModel

    /**
     * BaseActivity inflates this layout, and the synthetic view properties used below (cv_new_msg,
     * tv_pass_num, cd_task_time, tv_hour) resolve against it.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_gate_main
    }

    /**
     * Holds the latest IM message from the event bus. When it is null the new-message card is
     * hidden and tapping it does nothing.
     */
    private var imMessage: IMMessageVO? = null
    /**
     * Collects every event-bus subscription made here so onDestroy can dispose them together.
     */
    private val busSubscriptions = io.reactivex.disposables.CompositeDisposable()

    /**
     * Records the gate login type in preferences, then asks for location permission before
     * anything else.
     */
    override fun initData(savedInstanceState: Bundle?) {
        PreferenceHelper.getDefault().putString("login_type", "login_gate")
        checkPermission()

        // Must be assigned before buildRequest registers observers on it and before
        // checkLocationEnabled triggers fetches, because both read this lateinit field.
        mMapViewModel = ViewModelProviders.of(this, MapViewModelFactory())
            .get(MapViewModel::class.java)

        findViewById<TextView>(R.id.tv_location).text = "门岗"

        findViewById<ImageView>(R.id.iv_people).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_go_conversation).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_scan).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_call).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_del_work).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_btn_top).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_pass_record).setOnClickListener(this)

        // Registers all observers once, so the fetch started by checkLocationEnabled at the end of
        // this method has listeners to deliver to.
        buildRequest()
        mainViewModel.getCommunityInfoLiveData().observe(this, CommunityInfoObserver(this))

        findViewById<CardView>(R.id.cv_new_msg).setOnClickListener {
            openChatFromMessage(imMessage)
        }
        RequestManager.getInstance().toObservable(UpgradeDataBean::class.java)
            .subscribe {
                UpgradeDialog(mContext, it).show()
            }.also { busSubscriptions.add(it) }
        RequestManager.getInstance().toObservable(IMMessageVO::class.java)
            .subscribe {
                // A non-null message shows the card and keeps the message for the click handler.
                // Otherwise both are cleared.
                if (it != null) {
                    cv_new_msg.visibility = View.VISIBLE
                    imMessage = it
                } else {
                    cv_new_msg.visibility = View.GONE
                    imMessage = null
                }
            }.also { busSubscriptions.add(it) }

        // 是否为首次进入
        val isFirstLoging = PreferenceHelper.getDefault().getInt("is_first_loging", -1)
        // The read returns -1 only when the key was never stored, so the guide shows once per
        // install or data clear. The flag is written before the dialog opens.
        if (isFirstLoging == -1) {
            PreferenceHelper.getDefault().putInt("is_first_loging", 1)
            FirstLoginGuideDialog(this).show()
        }

        // With GPS on, task and round data are fetched now. registerSessionCallback reruns this
        // check whenever a bus response carries code 11.
        checkLocationEnabled()
        registerSessionCallback()
    }

    /**
     * Clears the task key cached for mHandler's submits and the QR key from the last scan.
     */
    override fun onOpen() {
        taskKeyCache = ""
        erCodeKey = ""
    }

    override fun onClose() {
    }

    /**
     * Receives the permission result. Any granted list starts SubmitLocationService, but only when
     * device location is on and the service is not already running, so the service is never
     * started twice.
     */
    private inner class RequestPermissionCallback(private val activity: GateMainActivity) : PermissionCallback {
        override fun onGranted(granted: MutableList<String>?, isAll: Boolean) {
            if (granted != null) {
                if (LocationHelper.isLocationEnabled(activity) && !SubmitLocationService.isRunning()) {
                    activity.startService<SubmitLocationService>()
                }
            }
        }

        /**
         * The never flag is ignored. The same notice appears whether or not the user chose not to
         * be asked again.
         */
        override fun onDenied(denied: MutableList<String>?, never: Boolean) {
            DialogUtils.showAlertDialog(activity, "定位权限被拒绝，您可以去授权管理中恢复权限。",
                null, "知道了"
            )
        }
    }

    /**
     * 申请定位权限
     */
    private fun checkPermission() {
        // Fine and coarse location are requested together, and RequestPermissionCallback handles
        // both outcomes.
        PermissionRequester(this).permissions(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ).request(RequestPermissionCallback(this))
    }

    /**
     * GPS已开启则获取当前任务，否则提示打开GPS
     */
    private fun checkLocationEnabled() {
        // With location on, data is fetched immediately. With it off, confirming opens location
        // settings with request code 110, and the return lands in onActivityResult.
        if (LocationHelper.isLocationEnabled(this)) {
            submitCommunityLocation()
        } else {
            DialogUtils.showAlertDialog(
                this,
                "提示",
                "此功能需要开启您的GPS功能，确定打开吗？",
                "否",
                "是",
                object : DialogListener {
                    override fun onConfirm(dialog: androidx.appcompat.app.AlertDialog) {
                        super.onConfirm(dialog)
                        LocationHelper.openLocation(this@GateMainActivity, 110)
                    }
                })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs for every result, whatever the request or result code, so returning from location
        // settings or any other screen starts the service once location is on.
        if (LocationHelper.isLocationEnabled(this) &&!SubmitLocationService.isRunning()) {
            startService<SubmitLocationService>()
        }
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PASS -> {
                    // A PASS result increments the shown count locally without refetching: "7"
                    // becomes "8". The text must parse as a plain integer.
                    var passNum = Integer.parseInt(findViewById<TextView>(R.id.tv_pass_num).text.toString())
                    passNum++
                    findViewById<TextView>(R.id.tv_pass_num).text= "" + passNum
                }
                // BACK_GPS is the return from the security/exit web page opened by a scan. On OK,
                // task and round data are reloaded.
                BACK_GPS -> {
                    submitCommunityLocation()
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // Views are compared by identity with the synthetic view properties. Taps from any view
        // not listed here are ignored.
        when (v) {
            iv_people -> {
                logoutPop.showAsDropDown(iv_people)
            }
            //联系领导
            iv_go_conversation -> {
                // The manager info is stored as JSON in preferences. If it is missing or does not
                // parse to BossVO, the call dialog gets a null phone.
                val bossVO = JsonUtils.fromJson(
                    PreferenceHelper.getDefault().getString("manager_info", ""),
                    BossVO::class.java
                )
                DialogUtils.showCallDialog(this, bossVO?.phone)
            }
            tv_call -> {
                chatWithBoss()
            }
            tv_scan -> {
                // A second tap within 2000 ms is dropped so the scanner is not opened twice. This
                // activity is the scan callback, so results arrive in onScanSuccess.
                if (ClickUtils.isClickWithin(2000L)) {
                    return
                }
                QrManager.getInstance().init().startScan(this, this)
            }
            iv_del_work -> {
                DialogUtils.showAlertDialog(
                    this, "提示", "确定要删除当前岗位和任务吗？",
                    "否", "是",
                    object : DialogListener {
                        override fun onConfirm(dialog: androidx.appcompat.app.AlertDialog) {
                            super.onConfirm(dialog)
                            // The result comes back on delTaskData, whose observer shows a toast
                            // and refetches. taskKey is "" when no task is loaded.
                            val params = mutableMapOf<String, Any?>()
                            // The deletion uses taskKey, the key of the current task.
                            params["primaryKey"] = taskKey
                            mTaskViewModel.deleteTask(params)
                        }
                    })
            }
            tv_btn_top -> {
                // hasPass holds useCount from the latest patrol-task response. True opens the pass
                // counter and expects a PASS result; false opens the help page.
                if (hasPass) {
                    startActivityForResult<PassCountActivity>(PASS)
                } else {
                    startActivity<CommonWebviewActivity>(
                        "url" to ApiConfig.getHelpUrl()
                    )
                }

            }
            tv_pass_record -> {
                passDialog.showQrCode(hasPass)
                passDialog.show()
            }
        }
    }

    /**
     * 与领导会话
     */
    private fun chatWithBoss() {
        val bossVO = JsonUtils.fromJson(
            PreferenceHelper.getDefault().getString("manager_info", ""),
            BossVO::class.java
        )
        // Nothing happens if no manager info is stored. The manager's key becomes the one-to-one
        // chat id.
        if (bossVO != null) {
            val chatInfo = ChatInfo()
            chatInfo.type = TIMConversationType.C2C
            chatInfo.id = bossVO.key
            chatInfo.chatName = bossVO.name
            startActivity<ChatActivity>("chatInfo" to chatInfo, "phone" to bossVO.phone)
        }
    }

    /**
     * Expand-state changes are ignored on this screen.
     */
    override fun setExpanded(expanded: Boolean) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the bus subscriptions, dropping queued handler messages and cancelling the
        // timer keeps callbacks from touching views or submitting after destroy.
        busSubscriptions.dispose()
        mHandler.removeCallbacksAndMessages(null)
        countDownTimer?.cancel()
    }

    /**
     * 扫描成功
     */
    override fun onScanSuccess(data: ScanResult) {
        val qrcodeContent = data.content
        if (qrcodeContent != null) {
            // Routing is by substring. Exit codes open a web page for result BACK_GPS so data
            // reloads on return, and guest codes open one without a result. Both append the
            // scanned content to BAPP_BASE_URL. Everything else goes to marker or coupon handling.
            if (qrcodeContent.contains("security/exit")) {
                startActivityForResult<CommonWebviewActivity>(
                    BACK_GPS,
                    "url" to ApiConstants.BAPP_BASE_URL + qrcodeContent
                )
            } else if (qrcodeContent.contains("security/guest")) {
                startActivity<CommonWebviewActivity>(
                    "url" to ApiConstants.BAPP_BASE_URL + qrcodeContent
                )
            } else {
                handleScanResult(qrcodeContent)
            }
        }
    }

    /**
     * 开启倒计时
     * l = 目标时间（毫秒时间戳）
     */
    private fun startCountdown(l: Long) {
        // left is the time remaining until the target. If the target has already passed, nothing
        // changes and the countdown card keeps its previous state. Otherwise any running timer is
        // replaced before the new one starts.
        var left = l - System.currentTimeMillis()
        Logger.info("left = $left")
        if (left > 0) {
            updateCountdownView(left)
            if (countDownTimer != null)
                countDownTimer!!.cancel()
            countDownTimer = TaskCountDownTimer(this, left, 60000L, left, 60000L)
            cd_task_time.visibility = View.VISIBLE
            countDownTimer?.start()
        }
    }

    /**
     * At most one timer lives at a time. startCountdown cancels the old one, and hideTaskTimer and
     * onDestroy cancel the current one.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * 隐藏时间
     */
    fun hideTaskTimer() {
        // Called when mHandler receives message 1, after a clock-in reports the round as ended.
        if (countDownTimer != null)
            countDownTimer!!.cancel()
        cd_task_time.visibility = View.GONE
    }

    /**
     * 每次循环更新时间显示
     */
    internal fun updateCountdownView(left: Long) {
        // For example, left = 5,400,000 ms gives 5400 s, so the minute text is 5400 % 3600 / 60 = 30
        // and the hour text is 5400 / 3600 = 1. Below 3600 s the hour text is fixed at "0".
        val seconds = left / 1000

        tv_minute.text = (seconds % 3600 / 60).toString()
        if (seconds < 3600) {
            tv_hour.text = "0"
        } else {
            tv_hour.text = (seconds / 3600).toString()
        }
    }

    /**
     * isPassPending is set when a marker scan happens without a task, and makes the next task
     * response load community info. While isLocationStarted is true, the patrol-task observer
     * ignores every response.
     */
    internal var isPassPending = false
    internal var isLocationStarted = false
    private var hasPass = false
    /**
     * Kept so the patrol-task observer can finish a clock-in that was deferred until a task key
     * arrived.
     */
    private var markerInfo: MarkerInfoVO? = null

    /**
     * Parses the scan into a marker. A known task clocks in now; an unknown one defers the
     * clock-in to the patrol-task observer.
     */
    fun handleScanResult(result: String) {
        try {
            // Cleared on every scan so a flag left by an earlier scan cannot trigger a
            // community-info load.
            isPassPending = false
            markerInfo = ScanResultParser.parseScanResultQuietly(result)
            // A null result means the code is not a marker. Coupon links ask for confirmation,
            // then send the whole scanned string as primaryKey; any other code shows a failure
            // toast.
            if (markerInfo == null) {
                if (result.contains("/security/coupon")) {
                    try {
                        val confirmDialog = ConfirmDialog(this)
                        confirmDialog.setMessage("确定要核销这张优惠券吗？")
                        confirmDialog.setTitle("提示")
                        confirmDialog.setButtons(com.tencent.qcloud.tim.uikit.R.string.cancel, R.string.sure)
                        confirmDialog.setOnConfirmListener {
                            confirmDialog.dismiss()
                            requestByPrimaryKey(result)
                        }
                        confirmDialog.show()
                    } catch (e: Exception) {
                        ToastUtil.toastLongMessage("暂时不能核销该优惠券")

                    }
                } else {
                    ToastUtil.toastLongMessage("二维码识别失败，请再来一次")
                }
                return
            }
            // Kept for the sign-in observer, which clocks in with this key.
            this.erCodeKey = markerInfo!!.erCodeKey
            // With a task known, its key is also copied to taskKeyCache for mHandler. Without one,
            // both pending flags are set and the fetch result finishes the flow.
            if (!TextUtils.isEmpty(taskKey)) {
                this.taskKeyCache = taskKey
                submitMarkerLocation(markerInfo!!)
            } else {
                isScanPending = true
                isPassPending = true
                //先获取当前任务
                submitCommunityLocation()
            }
        } catch (e: Exception) {
            // Any exception in parsing or dialog setup ends in the same retry toast.
            ToastUtil.toastLongMessage("二维码识别失败，请再来一次")
        }
    }

    private var pendingKey: String? = null
    /**
     * "" means no current task. It is replaced by each patrol-task response and by each successful
     * clock-in result.
     */
    internal var taskKey = ""
    /**
     * A copy of the task key taken at scan time. mHandler submits with it, and onOpen clears it.
     */
    private var taskKeyCache = ""
    private var erCodeKey = ""

    /**
     * 任务上报
     */
    private fun submitMarkerLocation(markerInfo: MarkerInfoVO) {
        if (taskKey == null) {
            ToastUtils.showToast(this, "当前没有任务")
            return
        }
        // The clock-in waits for a fresh location fix. The marker's QR key goes with it.
        requestLocationUpdate(taskKey, markerInfo.erCodeKey)
    }

    /**
     * Both requests use the stored community key, or "" when none is stored. Results arrive on the
     * patrol-task and round-info LiveData, and the round observer may store a newer key for later
     * calls.
     */
    fun submitCommunityLocation() {
        val cacheKey = PreferenceHelper.getDefault().getString("community_key", "")
        mMapViewModel.fetchPatrolTask(cacheKey)
        mMapViewModel.loadRoundInfo(cacheKey)
    }

    /**
     * 定位后打卡
     */
    private fun requestLocationUpdate(taskKey: String?, erCodeKey: String?) {
        Logger.debug("")
        // A new provider is built on each call. A failed fix ends silently, with no clock-in and
        // no message.
        val locationProvider = LocationProviderImpl()
        locationProvider.setContext(mContext)
        locationProvider.setLocationListener(object : LocationProviderListener {
            override fun onSuccess(err: Int, msg: LocationResult?, type: Int) {
                msg?.also {
                    submitLocationWithCoords(
                        taskKey,
                        erCodeKey,
                        msg.longitude,
                        msg.latitude
                    )
                }
            }

            override fun onFail(err: Int, msg: LocationResult?, type: Int) {
            }
        })
        locationProvider.start()
    }

    private fun submitLocationWithCoords(
        taskKey: String?,
        erCodeKey: String?,
        longitude: Double,
        latitude: Double
    ) {
        val params = mutableMapOf<String, Any>()
        // A null task key is sent as "". A null QR key sends nothing at all, and the clock-in
        // result arrives on getClockResultLiveData.
        params["taskKey"] = taskKey ?: ""
        erCodeKey?.also {
            params["qrCodeKey"] = erCodeKey
            params["longitude"] = longitude
            params["latitude"] = latitude
            mMapViewModel.clockIn(params)
        }
    }

    /**
     * Set by a scan made without a task. The next patrol-task response clears it and either clocks
     * in or reports that no task was found.
     */
    private var isScanPending = false

    /**
     * 注册数据回调
     */
    private fun buildRequest() {
        mMapViewModel.getPatrolTaskLiveData().observe(this, Observer {
            // While this flag is true, responses are dropped entirely and none of the fields below
            // are updated.
            if (this.isLocationStarted) {
                return@Observer
            }
            curTask = it?.curTask
            taskKey = it?.curTask?.primaryKey ?: ""
            hasPass = it?.useCount ?: false
            it?.passNumber?.let { passNumber -> tv_pass_num.text = passNumber }
            // Shows the late dialog once per task. For example, with planEndTime already past and
            // lateTaskKey different from taskKey, the dialog opens and sets lateTaskKey to
            // taskKey, so later responses for that task skip it.
            if (curTask != null && curTask!!.planEndTime < System.currentTimeMillis() && lateTaskKey != taskKey) {
                showTaskTimeDialog()
            }
            if (isPassPending) { // 门岗特殊处理
                mainViewModel.loadCommunityInfo()
                isPassPending = false
            }
            // Finishes the clock-in deferred by handleScanResult, using the marker kept from that
            // scan.
            if (isScanPending) {
                isScanPending = false
                if (taskKey.isNotEmpty()) {
                    taskKeyCache = taskKey
                    markerInfo?.let { info -> submitMarkerLocation(info) }
                } else {
                    ToastUtil.toastShortMessage("未查询到相关任务")
                }
            }
        })

        // 签到回调
        mMapViewModel.getSignLiveData().observe(this, Observer {
            // Each sign-in emission starts a fresh fix and clocks in with the taskKey and
            // erCodeKey current at the time of the fix.
            val locationProvider = LocationProviderImpl()
            locationProvider.setContext(mContext)
            locationProvider.setLocationListener(object : LocationProviderListener {
                override fun onSuccess(errCode: Int, msg: LocationResult?, type: Int) {
                    msg?.also { locationResult ->
                        submitLocationWithCoords(
                            taskKey,
                            erCodeKey,
                            locationResult.longitude,
                            locationResult.latitude
                        )
                    }

                }

                override fun onFail(errCode: Int, msg: LocationResult?, type: Int) {

                }
            })
            locationProvider.start()
        })

        mMapViewModel.getClockResultLiveData().observe(this, Observer {
            val result = it?.data
            // On failure the server message is shown as a toast when a response exists. On success
            // the returned task key replaces the current one.
            if (it == null || !it.isSuccess || result == null) {
                it?.let { response -> ToastUtil.toastShortMessage(response.message) }
                return@Observer
            }
            taskKey = result.taskKey
            pendingKey = result.taskKey
            // A missing totalNum is passed as 0.
            ToastUtils.showScanToast(this, result.totalNum ?: 0, result.scanTotalNum)
            // Message 1 makes mHandler submit with taskKeyCache and hide the countdown.
            if (result.isEnd) mHandler.sendEmptyMessage(1)
        })

        // The first of two observers on this data updates the place name and shows the score
        // toast. It does nothing when the response has no data.
        mMapViewModel.submitLiveData.observe(this, Observer {
            val result = it?.data ?: return@Observer
            tv_location.text = result.placeName
            toast("增加" + result.score + "分")
        })
        mMapViewModel.submitLiveData.observe(this, TaskSubmitObserver(this))

        mMapViewModel.roundInfoLiveData
            .observe(this, Observer {
                // A non-empty all_round key is stored as the community key for later fetches, and
                // patrol_time is the target time for the countdown.
                it.day_round?.let { day_round ->
                    findViewById<TextView>(R.id.tv_myscore).text = day_round
                }
                val key = it.all_round?.key
                if (!TextUtils.isEmpty(key)) {
                    PreferenceHelper.getDefault().putString("community_key", key)
                }
                it.all_round?.also { round ->
                    startCountdown(round.patrol_time)
                }

            })

        mTaskViewModel.destructionCouponData.observe(this, Observer {
            // Closes any open dialog before showing the write-off result.
            dismissDialog()
            if (it.isSuccess) {
                ToastUtil.toastShortMessage("核销成功")
            } else {
                ToastUtil.toastShortMessage(it.message)
            }
        })
        mTaskViewModel.delTaskData.observe(this, Observer {
            // Refetches after deletion so the screen reflects the task change.
            ToastUtil.toastShortMessage("删除成功")
            submitCommunityLocation()
        })
    }

    /**
     * 核销优惠券
     */
    private fun requestByPrimaryKey(primaryKey: String?) {
        // The write-off result arrives on destructionCouponData, whose observer dismisses the
        // dialog.
        showToast(null)
        val params = mutableMapOf<String, Any?>()
        params?.put("primaryKey", primaryKey)
        mTaskViewModel.submitDestructionCoupon(params)
    }

    private fun openChatFromMessage(imMessage: IMMessageVO?) {
        // A null message opens nothing. The message's own conversation type, id and name fill the
        // chat info.
        if (imMessage != null) {
            val chatInfo = ChatInfo()
            chatInfo.type = imMessage.type
            chatInfo.id = imMessage.id
            chatInfo.chatName = imMessage.name
            startActivity<ChatActivity>("chatInfo" to chatInfo, "phone" to "phone")
        }
    }


    companion object {
        /**
         * The request codes are 112 for the exit-page return and 111 for the pass counter. The
         * location-settings request uses 110, which only the code-independent service check in
         * onActivityResult handles.
         */
        private const val BACK_GPS = 112
        private const val PASS = 111
    }

    /**
     * menu Action
     */
    inner class MenuActionListener : TaskPop.LogoutPopListener {
        /**
         * Logout runs only after the user confirms in the alert dialog.
         */
        override fun onLogout() {
            DialogUtils.showAlertDialog(
                this@GateMainActivity, "提示", "你是否要退出登录？",
                "否", "是",
                object : DialogListener {
                    override fun onConfirm(dialog: androidx.appcompat.app.AlertDialog) {
                        super.onConfirm(dialog)
                        logout()
                    }
                })
        }

        override fun onChangePassword() {
            startActivity<ReWritePasswordActivity>()
        }

        override fun onHelp() {
            startActivity<CommonWebviewActivity>(
                "url" to ApiConfig.getGuideUrl()
            )
        }
    }

    // 任务时间相关
    var isShowTimeTask = false

    /**
     * The task key for which the late dialog was last shown. It stops repeat dialogs for the same
     * task.
     */
    private var lateTaskKey = ""

    internal fun showTaskTimeDialog() {
        lateTaskKey = taskKey
        val cdd = DelayReasonDialog(this)


        // Builds "(date  start至end)" from the current task's planned start date, start time and
        // end time. With no task, epoch 0 is formatted.
        val curTaskTime = "(${DateUtils.formatDate(
            "yyyy-MM-dd",
            curTask?.planStartTime ?: 0L
        )}" + "  " +
                "${DateUtils.formatDate("HH:mm", curTask?.planStartTime ?: 0L)}" + "至" +
                "${DateUtils.formatDate("HH:mm", curTask?.planEndTime ?: 0L)}" + ")"

        cdd.setTaskTime(curTaskTime)
        cdd.show()
        cdd.setOnReasonListener(object : DelayReasonDialog.OnReasonListener {
            override fun onReasonConfirmed(reason: String) {
                cdd.dismiss()
                // A reason that still contains the placeholder prompt is rejected with a toast.
                // The dialog is already dismissed at that point.
                if (reason.contains("请选择延迟原因")) {
                    toast("请选择延迟原因")
                    return
                }
                // Marks that a reason was sent, then submits the remark for the current task.
                isShowTimeTask = true
                submitTaskRemark(reason)
            }
        })
    }

    private var curTask: CurTask? = null

    /**
     * 提交迟到、早退
     */
    fun submitTaskRemark(reason: String) {
        // The response comes back on submitLiveData, which updates the place name and shows the
        // score toast.
        mMapViewModel.submit(
            mapOf(
                "taskKey" to taskKey,
                "remark" to reason
            )
        )

    }

    private fun logout() {
        // Logs out of IM, opens login, clears the stored token, then finishes every activity on
        // the app stack.
        IMClient.getInstance().logout()
        startActivity<LoginActivity>()
        PreferenceHelper.getDefault().putString("Token", "")
        AppActivityStack.getInstance().finishAll()
    }

    /**
     * Runs on the main looper. Both messages submit taskKeyCache; message 1 also hides the
     * countdown.
     */
    val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when(msg.what){
                0->{
                    val params = mutableMapOf<String, Any>()
                    params["taskKey"] = taskKeyCache
                    mMapViewModel.submit(params)
                }
                1->{
                    val params = mutableMapOf<String, Any>()
                    params["taskKey"] = taskKeyCache
                    mMapViewModel.submit(params)
                    hideTaskTimer()
                }
            }

        }

    }

    @SuppressLint("CheckResult")
    private fun registerTimerCallback() {
        // Every BaseResponse posted on the bus opens the late-task dialog, unless the activity is
        // finishing.
        RequestManager.getInstance().toObservable(BaseResponse::class.java)
            .subscribe {
                if (!isFinishing) {
                    showTaskTimeDialog()
                }
            }.also { busSubscriptions.add(it) }
    }

    @SuppressLint("CheckResult")
    private fun registerSessionCallback() {
        RequestManager.getInstance().toObservable(BaseResponse::class.java)
            .subscribe {
                // Only code 11 reacts here, and it reruns the GPS check and the data fetch.
                if (it.code == 11) checkLocationEnabled()
            }.also { busSubscriptions.add(it) }

    }
}
