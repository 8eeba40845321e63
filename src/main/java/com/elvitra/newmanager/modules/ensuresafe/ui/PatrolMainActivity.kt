/*
 * Drives the patrol home screen, which shows a map fragment, the project name, scan and chat
 * buttons and a countdown for the current task. It loads the patrol task for the stored community
 * key through MapViewModel, and the patrol task observer stores the task's keys and starts either
 * the countdown or the delay dialog. A QR scan either opens a web page or is parsed into marker
 * data, whose erCode picks which stored key becomes taskKey before the fragment opens its scanner.
 * A later sign result then submits the task with those keys. Event-bus subscriptions for upgrades,
 * clock-ins, notices, chat messages and server responses are gathered in busSubscriptions and
 * cleared in onDestroy.
 */
package com.elvitra.newmanager.modules.ensuresafe.ui

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import cn.bertsir.zbar.Qr.ScanResult
import cn.bertsir.zbar.QrManager
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.manager.AppActivityStack
import com.syvara.core.app.net.base.ApiConstants
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.rx.bus.RequestManager
import com.syvara.core.common.bus.event.NoticeEvent
import com.syvara.core.util.ClickUtils
import com.syvara.core.util.DateUtils
import com.syvara.core.util.DialogUtils
import com.syvara.core.util.JsonUtils
import com.syvara.core.util.Logger
import com.syvara.core.util.PreferenceHelper
import com.elvitra.newmanager.R
import com.elvitra.newmanager.config.ApiConfig
import com.elvitra.newmanager.data.bean.UpgradeDataBean
import com.elvitra.newmanager.data.bean.map.BuildPoint
import com.elvitra.newmanager.data.bean.map.MarkerInfoVO
import com.elvitra.newmanager.data.bean.task.ClockBusEvent
import com.elvitra.newmanager.data.bean.task.CurTask
import com.elvitra.newmanager.data.bean.team.IMMessageVO
import com.elvitra.newmanager.data.bean.user.BossVO
import com.elvitra.newmanager.im.IMClient
import com.elvitra.newmanager.buildpoint.adapter.BuildPointAdapter
import com.elvitra.newmanager.buildpoint.listener.ExpandStateListener
import com.elvitra.newmanager.modules.ensuresafe.ui.fragment.TaskTrackFragment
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
import com.elvitra.newmanager.weight.PointsDialog
import com.elvitra.newmanager.weight.TaskPop
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_patrol_main.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startService
import java.util.ArrayList

/**
 * Hosts TaskTrackFragment in frame_main and receives its callbacks: building taps, expand state,
 * and scanner open and close, as well as the QR scan result.
 */
class PatrolMainActivity : BaseActivity(), View.OnClickListener,
    BuildPointAdapter.OnBuildItemClickListener, ExpandStateListener,
    QrManager.OnScanResultCallback {

    var dialogShowing: Boolean = false
    internal var isForeground = true
    /**
     * Guards observeLogout, so that several 401 responses in a row run logout only once.
     */
    private var isLoggedOut = false
    /**
     * Assigned only by the patrol task observer, so showTaskTimeDialog throws
     * UninitializedPropertyAccessException if it runs before a task has arrived.
     */
    private lateinit var mCurTask: CurTask
    /**
     * Starts at -1 until a scan or marker sets it. A value of 0 selects mPrimaryKey and
     * mErCodeKey, while the other values use mInsideKey in onScanSuccess and in the sign observer.
     */
    private var erCode: Int = -1
    /**
     * At most one timer runs at a time, because startCountDown cancels the previous timer before
     * it creates a new one.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Written only through setExpanded. It is read by isTaskKeyEmpty to hold back the erCode 0
     * warning toast.
     */
    private var hasBuildTask = false
    private var mInsideKey: String? = ""
    private var mPrimaryKey: String? = ""
    /**
     * Holds the erCodeKey of the last parsed scan and is sent as unitKey on submit. onOpen clears
     * it.
     */
    private var mScanKey = ""
    /**
     * Set by applyMarkerInfo and sent as buildKey when erCode is 0.
     */
    private var mErCodeKey = ""
    /**
     * Chosen in onScanSuccess from mPrimaryKey or mInsideKey and cleared by onOpen. If both keys
     * are empty, it keeps its previous value.
     */
    private var taskKey = ""
    internal var patrolFragment: TaskTrackFragment? = null
    private var refreshLocation = true
    /**
     * Holds the latest notice or chat message, whichever came last. The new-message card opens it.
     */
    private var imMessage: IMMessageVO? = null
    private val busSubscriptions = io.reactivex.disposables.CompositeDisposable()
    private lateinit var mMapViewModel: MapViewModel
    internal lateinit var mBuildPointAdapter: BuildPointAdapter
    override fun getLayoutId(): Int = R.layout.activity_patrol_main
    internal val mainViewModel by lazy {
        ViewModelProviders.of(this, MainViewModelFactory()).get(MainViewModel::class.java)
    }
    val mTaskViewModel by lazy {
        TaskViewModel(application)
    }

    private val logoutPop: TaskPop by lazy {
        TaskPop(this@PatrolMainActivity, PopActionListener())
    }

    private val refreshRunnable = Runnable {
        loadCommunityData()
    }

    /**
     * Every message, whatever its what, triggers a patrol task reload.
     */
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            loadCommunityData()
        }
    }

    /**
     * Lets code that holds only an activity reference reach the private logout and
     * updateCountDownText.
     */
    companion object {
        fun logout(activity: PatrolMainActivity) {
            activity.logout()
        }

        fun updateCountDownText(activity: PatrolMainActivity, left: Long) {
            activity.updateCountDownText(left)
        }
    }

    inner class PopActionListener : TaskPop.LogoutPopListener {
        val activity: PatrolMainActivity
            get() = this@PatrolMainActivity

        /**
         * This only asks for confirmation. What happens on the answer is left to
         * PatrolConfirmCallback, which gets this listener and, through activity, the activity
         * itself.
         */
        override fun onLogout() {
            DialogUtils.showAlertDialog(this@PatrolMainActivity, "提示", "你是否要退出登录？", "否", "是",
                PatrolConfirmCallback(this))
        }

        override fun onChangePassword() {
            this@PatrolMainActivity.startActivity<ReWritePasswordActivity>()
        }

        override fun onHelp() {
            this@PatrolMainActivity.startActivity<CommonWebviewActivity>("url" to ApiConfig.getHelpUrl())
        }

    }

    /**
     * mMapViewModel must be assigned before observeViewModels, because that method reads the
     * lateinit field.
     */
    @SuppressLint("CheckResult")
    override fun initData(savedInstanceState: Bundle?) {

        PreferenceHelper.getDefault().putString("login_type", "login_patrol")
        mMapViewModel = ViewModelProviders.of(this, MapViewModelFactory()).get(
            MapViewModel::class.java
        )
        iv_people.setOnClickListener(this)
        iv_go_conversation.setOnClickListener(this)
        tv_scan.setOnClickListener(this)
        tv_call.setOnClickListener(this)
        iv_del_work.setOnClickListener(this)
        observeViewModels()
        rv_stairs.layoutManager = LinearLayoutManager(context)
        mBuildPointAdapter = BuildPointAdapter(R.layout.item_building, listOf())
        mBuildPointAdapter.setOnBuildItemClickListener(this)
        rv_stairs.adapter = mBuildPointAdapter
        // 查看新消息
        cv_new_msg.setOnClickListener {
            openChat(imMessage)
        }

        //判断当前是否有GPS处于开启状态
        setupPatrolFragment()
        // The result feeds both community info observers: the tv_project text and
        // ProjectChooseObserver.
        mainViewModel.loadCommunityInfo()

        // The event's content is ignored. Any upgrade event just reloads community info.
        RequestManager.getDefault().toObservable(UpgradeDataBean::class.java)
            .subscribe { upgradeDataBean ->
                mainViewModel.loadCommunityInfo()
            }.also { busSubscriptions.add(it) }

        // A clock event with a unitKey also reloads that unit's stair points, with a null taskKey
        // or buildKey sent as an empty string. Every clock event reloads the patrol task.
        RequestManager.getDefault().toObservable(ClockBusEvent::class.java)
            .subscribe { clockEvent ->
                if (!TextUtils.isEmpty(clockEvent.unitKey)) {
                    mMapViewModel.loadStairsPoint(mapOf("taskKey" to (clockEvent.taskKey ?: ""),
                        "buildKey" to (clockEvent.buildKey ?: ""), "unitKey" to clockEvent.unitKey!!))
                }
                loadCommunityData()
            }.also { busSubscriptions.add(it) }
        //收到推送公告
        RequestManager.getDefault().toObservable(NoticeEvent::class.java).subscribe { o ->
            if (o != null && o.type == 2) {
                // Only notices of type 2 are kept. They share imMessage with chat messages, so the
                // newest of either is what the card opens.
                imMessage = o.data
                runOnUiThread {
                    cv_new_msg.visibility = View.VISIBLE
                }
            }
        }.also { busSubscriptions.add(it) }
        //收到新消息
        RequestManager.getDefault().toObservable(IMMessageVO::class.java).subscribe { msg ->
            runOnUiThread {
                imMessage = msg
                cv_new_msg.visibility = View.VISIBLE
            }
        }.also { busSubscriptions.add(it) }
        // 全局异常拦截
        observeBaseResponse()
        observeLogout()
    }

    /**
     * Every response with a non-empty msg is toasted except those with code 500. Any exception in
     * this handler is swallowed, so the subscription stays alive.
     */
    private fun observeBaseResponse() {
        RequestManager.getDefault().toObservable(BaseResponse::class.java).subscribe {
            try {
                if (!TextUtils.isEmpty(it.msg) && (it.code != 500)) {
                    runOnUiThread {
                        ToastUtil.toastShortMessage(it.msg)
                    }
                }
            } catch (e: Exception) {
            }
        }.also { busSubscriptions.add(it) }
    }

    private fun observeLogout() {
        // This is a second subscription on the same BaseResponse stream, so a 401 that carries a
        // msg is both toasted and logged out.
        RequestManager.getDefault().toObservable(BaseResponse::class.java).subscribe {
            if (it.code == 401 && !isLoggedOut) {
                isLoggedOut = true
                runOnUiThread {
                    logout()
                }
            }
        }.also { busSubscriptions.add(it) }
    }

    /**
     * Logs out of IM, opens the login screen, overwrites the stored Token preference and finishes
     * every activity in AppActivityStack.
     */
    private fun logout() {
        IMClient.getInstance().logout()
        this@PatrolMainActivity.startActivity<LoginActivity>()
        PreferenceHelper.getDefault().putString("Token", "")
        AppActivityStack.getInstance().finishAll()
    }

    /**
     * 点击监听,
     */
    override fun onClick(view: View?) {
        // Views are matched against the synthetic view properties by equality.
        when (view) {
            iv_people -> logoutPop.showAsDropDown(iv_people)
            iv_go_conversation -> {
                // Reads the manager from the manager_info JSON. When nothing parses, bossVO?.phone
                // passes null to the call dialog.
                val bossVO =
                    JsonUtils.fromJson(
                        PreferenceHelper.getDefault().getString("manager_info", ""),
                        BossVO::class.java
                    )

                DialogUtils.showCallDialog(this, bossVO?.phone)
            }

            tv_call -> {
                callManager()
            }
            tv_scan -> {
                // Scanning starts only when ClickUtils reports no click within 2000 ms, and the
                // result comes back to onScanSuccess.
                if (!ClickUtils.isClickWithin(2000)) {
                    QrManager.getInstance().init().startScan(this, this)
                }
            }

            iv_del_work -> {
                DialogUtils.showAlertDialog(this, "提示", "确定要删除当前岗位和任务吗？", "否",
                    "是", { dialog, which ->
                        dialog?.dismiss()
                        // Deletion runs only on the positive button. Its result arrives through
                        // the delTaskData observer.
                        if (which == DialogInterface.BUTTON_POSITIVE) mTaskViewModel.deletePostTask()
                    })
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onTick/onFinish, and the delayed reload after a submit, from touching
        // views after destroy.
        countDownTimer?.run { cancel() }
        handler.removeCallbacksAndMessages(null)
        // Disposes every bus subscription, so later events no longer reach this activity.
        busSubscriptions.clear()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Returning with a new intent reloads the patrol task.
        refreshLocation = true
        loadCommunityData()
    }

    /**
     * With location on, it creates the fragment and loads the task. Otherwise it offers the
     * location settings, and the return path through onActivityResult calls this method again. If
     * the user declines, patrolFragment stays null and the fragment calls made with ?. are
     * skipped.
     */
    private fun setupPatrolFragment() {
        if (LocationHelper.isLocationEnabled(this)) {
            patrolFragment = TaskTrackFragment(this)
            replaceFragment(R.id.frame_main, patrolFragment!!)
            loadCommunityData()
        } else {
            DialogUtils.showAlertDialog(this, "提示",
                "此功能需要开启您的GPS功能，确定打开吗？", "否", "是", { dialog, which ->
                    dialog.dismiss()
                    if (which == DialogInterface.BUTTON_POSITIVE) Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    ).apply {
                        startActivityForResult(this, LocationHelper.getLocationRequestCode())
                    }
                })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This check runs for every request code. The location service starts only when location
        // is on and the service is not already running.
        if (LocationHelper.isLocationEnabled(this) && !SubmitLocationService.isRunning()) {
            this.startService<SubmitLocationService>()
        }
        if (requestCode == LocationHelper.getLocationRequestCode()) {
            // Retries the fragment setup. If location is still off, the settings prompt is shown
            // again.
            setupPatrolFragment()
        }
    }

    override fun onScanSuccess(data: ScanResult) {
        val content = data.content
        if (content != null) {
            // Contents that contain security/exit or security/guest open in the web view at
            // BAPP_BASE_URL plus the scanned text, and skip the parsing below.
            if (content.contains("security/exit")) {
                startActivity<CommonWebviewActivity>("url" to ApiConstants.BAPP_BASE_URL + content)

            } else if (content.contains("security/guest")) {
                startActivity<CommonWebviewActivity>("url" to ApiConstants.BAPP_BASE_URL + content)

            } else {
                // A null parse result is ignored without feedback. Inside run, erCode and
                // erCodeKey refer to the parsed result, not to the activity.
                ScanResultParser.parseScanResult(content)?.run {
                    try {
                        mScanKey = erCodeKey
                        // The key comes from the last patrol task response. For example, a scanned
                        // erCode of 1 copies mInsideKey into taskKey.
                        if (!TextUtils.isEmpty(mPrimaryKey) || !TextUtils.isEmpty(mInsideKey)) {
                            if (erCode == 0) {
                                taskKey = mPrimaryKey ?: ""
                            } else if (erCode == 1) {
                                taskKey = mInsideKey ?: ""
                            }
                        }
                        patrolFragment?.setTaskType(erCode)
                        // Resets hasBuildTask so that isTaskKeyEmpty can show its warning.
                        setExpanded(false)
                        // The activity field has to be named explicitly here, because a plain
                        // erCode refers to the parsed result's erCode.
                        this@PatrolMainActivity.erCode = erCode
                        if (erCode == 0) {
                            // This also reloads the patrol task. The check below reads mPrimaryKey
                            // and mInsideKey as they stand when it runs.
                            applyMarkerInfo(this)
                            // isTaskKeyEmpty toasts as a side effect. The scanner opens only when
                            // the primary key is not empty.
                            if (!isTaskKeyEmpty(mPrimaryKey ?: "", mInsideKey ?: "") && !TextUtils.isEmpty(mPrimaryKey)) {
                                patrolFragment?.openScanner(mPrimaryKey ?: "", "", mScanKey)
                            }
                        } else {
                            // Every erCode other than 0 lands here and needs a non-empty
                            // mInsideKey.
                            if (TextUtils.isEmpty(mInsideKey)) {
                                ToastUtil.toastShortMessage("未查询到相关任务")
                            } else {
                                Logger.d("mInsideKey = $mInsideKey")
                                refreshLocation = true
                                if (patrolFragment != null) {
                                    patrolFragment?.openScanner(
                                        mPrimaryKey ?: "",
                                        mInsideKey ?: "",
                                        mScanKey
                                    )
                                }
                            }

                        }

                    } catch (e: Exception) {
                        // Any exception while handling the parsed result becomes a long toast that
                        // asks the user to scan again.
                        ToastUtil.toastLongMessage("二维码识别失败，请再来一次")

                    }
                }

            }

        }
    }

    /**
     * 弹出任务延迟录入的弹框
     */
    fun showTaskTimeDialog() {
        val dialog = DelayReasonDialog(this@PatrolMainActivity).apply {
            setTaskTime(
                "(" + DateUtils.formatDate(
                    "yyyy-MM-dd",
                    mCurTask.planStartTime
                ) + "  " + DateUtils
                    .formatDate("HH:mm", mCurTask.planStartTime) + "至" + DateUtils.formatDate(
                    "HH:mm", mCurTask.planEndTime
                ) + ")"
            )
            this.show()
        }
        // A confirmed reason only closes the dialog.
        dialog.setOnReasonListener(object : DelayReasonDialog.OnReasonListener {
            override fun onReasonConfirmed(reason: String) {
                dialog.dismiss()
            }
        })

    }


    /**
     * 点击追踪建筑
     */
    override fun onItemClick(item: BuildPoint) {
        // Shows the tapped building's totalNum and floorPointScan.
        val pointsDialog = PointsDialog(this).apply {
            showPoints(item.totalNum, item.floorPointScan)
        }
        pointsDialog.show()
    }

    /**
     * 打开扫码
     */
    override fun onOpen() {
        // Clears the keys of the previous scan, so that a new session does not submit stale
        // values.
        taskKey = ""
        mScanKey = ""
    }

    /**
     * 关闭扫码
     */
    override fun onClose() {
        v_building_bg.visibility = View.GONE //设置建筑背景遮罩消失。
        rv_stairs.visibility = View.GONE //设置建筑recyclerview消失

        //当没有扫码时，允许更新定位
        refreshLocation = true
        mBuildPointAdapter.setNewData(ArrayList<BuildPoint>())
        hideTaskTimer()
    }

    /**
     * Only stores the state in hasBuildTask, which isTaskKeyEmpty reads.
     */
    override fun setExpanded(state: Boolean) {
        hasBuildTask = state

    }

    /**
     * Returns true only when both keys are empty. The second check only warns. For example, with
     * erCode 0, an empty primary key, an inside key of x and hasBuildTask false, it toasts and
     * returns false.
     */
    fun isTaskKeyEmpty(primaryKey: String, inSideKey: String): Boolean {
        if (TextUtils.isEmpty(primaryKey) && TextUtils.isEmpty(inSideKey)) {
            ToastUtil.toastShortMessage("未查询到相关任务")
            return true
        }
        if (erCode == 0 && TextUtils.isEmpty(primaryKey) && !hasBuildTask) {
            ToastUtil.toastShortMessage("未查询到楼外相关任务")
        }
        return false
    }

    /**
     * Inside apply, erCode and erCodeKey belong to markerInfo. They are copied into the activity
     * fields before the reload. A null marker does nothing.
     */
    private fun applyMarkerInfo(markerInfo: MarkerInfoVO?) {
        markerInfo?.apply {
            this@PatrolMainActivity.erCode = erCode
            mErCodeKey = erCodeKey
            refreshLocation = false
            loadCommunityData()
        }
    }

    /**
     * Opens a one-to-one chat with the stored manager, using key as the chat id and sending the
     * phone as an extra. Nothing happens when no manager parses.
     */
    private fun callManager() {
        val bossVO = JsonUtils.fromJson(
            PreferenceHelper.getDefault().getString("manager_info", ""),
            BossVO::class.java
        )
        if (bossVO != null) {
            val chatInfo = ChatInfo()
            chatInfo.type = TIMConversationType.C2C
            chatInfo.id = bossVO.key
            chatInfo.chatName = bossVO.name
            this@PatrolMainActivity.startActivity<ChatActivity>(
                "chatInfo" to chatInfo,
                "phone" to bossVO.phone
            )
        }
    }

    /**
     * The chat type, id and name come from the message itself. A null message opens nothing.
     */
    private fun openChat(imMessage: IMMessageVO?) {
        imMessage?.apply {
            val chatInfo =
                ChatInfo()
            chatInfo.type = type
            chatInfo.id = id
            chatInfo.chatName = name
            this@PatrolMainActivity.startActivity<ChatActivity>(
                "chatInfo" to chatInfo,
                "phone" to "phone"
            )
        }
    }

    /**
     * 隐藏定位时间框
     */
    fun hideTaskTimer() {
        // Called from onFinish and onClose, so the timer card disappears in both cases.
        countDownTimer?.cancel()
        cd_task_time.visibility = View.GONE
    }

    /**
     * 显示定位时间框
     */
    private fun startCountDown(to: Long) {
        // to is an absolute time in epoch milliseconds. A time at or before now returns without
        // showing the card and leaves any earlier timer as it was.
        val left = to - System.currentTimeMillis()
        Logger.i("left = $left")
        if (left <= 0) return
        updateCountDownText(left)
        countDownTimer?.cancel()

        // Ticks every 60,000 ms. For example, to equal to now plus 5,400,000 shows 1 hour and 30
        // minutes, refreshes once a minute and hides the card at the end.
        countDownTimer = object : CountDownTimer(left, 1 * 60 * 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                updateCountDownText(millisUntilFinished)
            }

            override fun onFinish() {
                hideTaskTimer()
            }
        }
        cd_task_time.visibility = View.VISIBLE
        countDownTimer?.start()
    }

    private fun updateCountDownText(left: Long) {
        // With left = 5,400,000 ms, seconds is 5400, so hour shows 1 and minute (5400 % 3600) /
        // 60 = 30. Under one hour, hour shows 0.
        val seconds = left / 1000
        // Division truncates, so 119,999 ms shows 1 minute and anything under 60,000 ms shows 0.
        tv_minute.text = ((seconds % (60 * 60)) / 60).toString()
        if (seconds < 60 * 60) {
            tv_hour.text = "0"
        } else {
            tv_hour.text = (seconds / (60 * 60)).toString()
        }

    }

    /**
     * Maps primaryKey to taskKey, inSideKey to buildKey and scanKey to unitKey, with patrolType
     * fixed at 0. The result goes to PatrolSubmitObserver through submitLiveData.
     */
    private fun submitPatrolTask(
        primaryKey: String, inSideKey: String,
        scanKey: String
    ) {
        val paramsMap = mutableMapOf<String, Any>().apply {
            this["taskKey"] = primaryKey
            this["buildKey"] = inSideKey
            this["unitKey"] = scanKey
            this["patrolType"] = 0
        }
        mMapViewModel.submit(paramsMap)
    }


    private fun observeViewModels() {

        mMapViewModel.getPatrolTaskLiveData().observe(this, Observer { resPage ->
            dismissDialog()
            if (resPage?.curTask != null) {
                // Redraws the map with the new task's points. When curTask is null, the keys from
                // the previous response stay in place.
                patrolFragment?.run { clearMap(); showTaskPoints(resPage.curTask.pointList) }

                resPage.curTask.apply {
                    mPrimaryKey = primaryKey
                    // Both keys take the task's primaryKey, so the erCode 1 branches read the same
                    // value as the erCode 0 branches.
                    mInsideKey = primaryKey
                    mCurTask = this

                    // The timer only runs in erCode 1 mode. A task whose planEndTime has passed
                    // shows the delay dialog instead.
                    if (this@PatrolMainActivity.erCode == 1) {
                        if (planEndTime < System.currentTimeMillis()) {
                            showTaskTimeDialog()
                        } else {
                            startCountDown(planEndTime)
                        }
                    }
                }
            }
        })

        mMapViewModel.getSignLiveData().observe(this, Observer {
            // Any non-null sign result submits. The toasts do not stop the submit, which then
            // sends empty keys.
            if (it != null) {
                if (erCode == 0) {
                    if (taskKey.isEmpty()) ToastUtil.toastShortMessage("任务状态异常，请重试")
                    submitPatrolTask(taskKey, mErCodeKey, mScanKey)
                } else {
                    if (TextUtils.isEmpty(mInsideKey)) ToastUtil.toastShortMessage("任务状态异常，请重试")
                    submitPatrolTask(taskKey, mInsideKey ?: "", mScanKey)
                }
            }
        })
        mMapViewModel.getStairsPointLiveData().observe(this, BuildingPointsObserver(this))
        mMapViewModel.submitLiveData.observe(this, PatrolSubmitObserver(this))
        mainViewModel.getCommunityInfoLiveData().observe(this, Observer {
            // Warns when the project key or name is missing, yet still writes the name, which may
            // be null, to tv_project.
            if (it?.project?.key.isNullOrEmpty() || it?.project?.name.isNullOrEmpty()) {
                ToastUtil.toastShortMessage("所在小区解析失败")
            }
            tv_project.text = it?.project?.name
        })
        mainViewModel.getCommunityInfoLiveData().observe(this, ProjectChooseObserver(this))


        // After a deletion it hides the delete button, clears the building list and closes the
        // scanner state, then reloads both the task and community info.
        mTaskViewModel.delTaskData.observe(this, Observer {

            iv_del_work.visibility = View.GONE
            mBuildPointAdapter.setNewData(emptyList<BuildPoint>())
            onClose()
            loadCommunityData()
            mainViewModel.loadCommunityInfo()
        })


    }

    private fun loadCommunityData() {
        // The loading indicator is dismissed by the patrol task observer. A missing community_key
        // preference makes the fetch use an empty key.
        showLoading(null)
        val community = PreferenceHelper.getDefault().getString("community_key", "")
        mMapViewModel.fetchPatrolTask(community)

    }


}
