package com.elvitra.newmanager.duty

import android.app.Activity.RESULT_OK
import android.net.ConnectivityManager
import android.view.View
import android.widget.*
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.model.LatLng
import com.elvitra.newmanager.R.id.*
import com.elvitra.newmanager.map.geo.*
import com.elvitra.newmanager.map.viewmodel.*
import com.elvitra.newmanager.modules.ensuresafe.ui.*
import com.elvitra.newmanager.modules.ensuresafe.ui.fragment.*
import com.elvitra.newmanager.modules.login.ui.*
import com.elvitra.newmanager.modules.main.ui.CommonWebviewActivity
import com.elvitra.newmanager.modules.moveline.service.BackLocateService
import com.elvitra.newmanager.weight.*
import com.syvara.core.ui.dialog.MessageDialog
import com.tencent.imsdk.*
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication as app
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog.getShownDialogs

@RunWith(RobolectricTestRunner::class)
class PatrolHomeTest {
    private var guard: Session? = null
    private lateinit var a: PatrolMainActivity
    private val map get() = (a.supportFragmentManager.findFragmentById(frame_main) as TaskTrackFragment).map!!

    @After
    fun leave() = closeAll().also { offDuty(guard) }

    private fun open(s: Session, project: String = "锦绣家园") {
        guard = s
        signIn(s)
        allowLocation()
        serveLocationService()
        moveTo(30.2812, 120.1633)
        a = launch(PatrolMainActivity::class.java)
        waitFor { a.text(tv_project) == project }
    }

    private fun scan(text: String) = scan(a, a.findViewById(tv_scan), text)
    private fun chat() = (a.next()!!.getSerializableExtra("chatInfo") as ChatInfo).id

    @Test
    fun scansPointsTracksShowsFloorsAndSubmitsTaskAndTrack() {
        val duty = onDuty(listOf(0, 1, 1))
        open(duty.guard)
        waitFor { map.mapScreenMarkers.size == 3 }
        moveTo(30.2813, 120.1634)
        assertEquals(LatLng(30.2813, 120.1634), map.cameraTarget)
        val started = System.currentTimeMillis()
        scan(point(0, duty.qrs[0]))
        waitFor { scans(duty.task) == 1 && generateSequence { shadowOf(app()).nextStartedService }.any { it.component!!.className == BackLocateService::class.java.name } }
        for (i in 1..4) moveTo(30.2812 + i * 0.0003, 120.1633)
        assertTrue(map.polylines.isNotEmpty())
        scan(point(1, duty.qrs[1]))
        val stairs = a.findViewById<RecyclerView>(rv_stairs)
        waitFor { scans(duty.task) == 2 && a.shown(rv_stairs) && stairs.adapter!!.itemCount == 1 && a.shown(cd_task_time) }
        row(stairs, 0).performClick()
        assertEquals(listOf("已打卡", "未打卡"), texts(dialog().findViewById(rv_points), tv_point_status).sorted())
        scan(point(1, duty.qrs[2]))
        waitFor { task(duty.task)["status"].asInt == 2 && dialog() is MessageDialog && task(duty.task)["tracks"].asJsonArray.size() == 1 }
        val up = task(duty.task)["tracks"].asJsonArray[0].asJsonObject
        assertTrue("$up", up["startTime"].asLong >= started - 1000 && up["endTime"].asLong >= up["startTime"].asLong)
        assertTrue("$up", up["kilometre"].asDouble > 0 && up["points"].asJsonArray.size() >= 2)
    }

    @Test
    fun webLinksAndNoTaskMessage() {
        open(register(), "翠湖花园")
        for (link in listOf("/security/exit?id=1", "/security/guest?id=2")) {
            scan(link)
            assertEquals("$base/$link", a.next()!!.getStringExtra("url"))
        }
        scan(point(1, "qr-none"))
        assertEquals("未查询到相关任务", toast())
    }

    @Test
    fun menuBossMessageAndDeleteOnConfirmOnly() {
        val guard = postHolder()
        open(guard)
        a.tap(iv_go_conversation)
        assertEquals("13800000003", dialog().findViewById<TextView>(com.syvara.core.R.id.tv_confirm_content).text)
        a.tap(tv_call)
        assertEquals("user-3", chat())
        TIMManager.getInstance().login(guard.key, "sig", object : TIMCallBack {
            override fun onError(code: Int, desc: String?) {}
            override fun onSuccess() {}
        })
        TIMManager.getInstance().deliverMessage(TIMConversationType.C2C, "user-3", "user-3", TIMMessage.text("在吗"))
        waitFor { a.shown(cv_new_msg) }
        a.tap(cv_new_msg)
        assertEquals("user-3", chat())
        val user = state("users")[guard.key]!!
        for (yes in listOf(false, true)) a.tap(iv_del_work).also { assertTrue(user.has("postKey")) }.also { answer(yes) }
        waitFor { !a.shown(iv_del_work) && !user.has("postKey") }

        fun menu(id: Int) = a.tap(iv_people).also { popup!!.contentView.findViewById<View>(id).performClick() }.let { a.next()?.component?.className }
        assertEquals(listOf(ReWritePasswordActivity::class.java.name, CommonWebviewActivity::class.java.name), listOf(menu(tv_menu_password), menu(tv_menu_help)))
        menu(tv_menu_logout)
        answer(false)
        assertEquals(guard.token, pref("Token"))
        menu(tv_menu_logout)
        answer(true)
        assertEquals(LoginActivity::class.java.name to "", a.next()!!.component!!.className to pref("Token"))
    }

    @Test
    fun lateIndoorTaskAsksReasonElseCountdownInHoursMinutes() {
        val duty = onDuty(listOf(1, 1), toMin = -10)
        open(duty.guard)
        scan(point(1, duty.qrs[0]))
        waitFor { dialog() is DelayReasonDialog }
        assertFalse(a.shown(cd_task_time))
        for ((left, shown) in listOf(5_400_000L to "1:30", 1_799_000L to "0:29")) {
            PatrolMainActivity.updateCountDownText(a, left)
            assertEquals(shown, a.text(tv_hour) + ":" + a.text(tv_minute))
        }
    }

    @Test
    fun trackSmoothingAndFormat() {
        val path = (0..9).map { LatLng(30.0 + it * 0.0001, 120.0 + if (it == 5) 0.01 else 0.0) }
        val smoothed = PathSmoother().apply { setIterations(4) }.smooth(path)!!
        assertTrue(smoothed.size in 2..path.size && smoothed.all { it.longitude < 120.005 })
        assertTrue(PathSmoother().smooth(path.take(2))!!.isEmpty())
        assertEquals("30.0,120.0;30.1,120.2", PathFormatter.formatPath(listOf(LatLng(30.0, 120.0), LatLng(30.1, 120.2))))
    }
}

@RunWith(RobolectricTestRunner::class)
class GateHomeTest {
    private lateinit var a: GateMainActivity

    @After
    fun close() = closeAll()

    private fun open(s: Session) {
        signIn(s)
        allowLocation()
        moveTo(30.27431, 120.15612)
        a = launch(GateMainActivity::class.java)
    }

    private fun scan(text: String) = scan(a, a.findViewById(tv_scan), text)
    private fun shown(type: Class<*>) = getShownDialogs().count { type.isInstance(it) }

    @Test
    fun scansLinksPointsCouponsAndDeletes() {
        val gate = register("job-2")
        val task = publish(gate, listOf("line-1"), -25 * 60, 60)
        open(gate)
        waitFor { a.shown(cd_task_time) }
        scan("/security/exit?id=1")
        assertEquals(112, shadowOf(a).nextStartedActivityForResult.requestCode)
        scan("/security/guest?id=2")
        assertEquals("$base//security/guest?id=2", a.next()!!.getStringExtra("url"))
        scan(point(0, "qr-1002"))
        waitFor { scans(task) == 1 }
        assertEquals(30.27431, task(task)["scans"].asJsonObject["p-2"].asJsonObject["latitude"].asDouble, 1e-9)
        val coupon = state("coupons")["cp-1002"]!!
        for (yes in listOf(false, true)) scan("https://b.example/security/coupon?key=cp-1002").also { assertFalse(coupon.has("usedTime")) }.also { answer(yes) }
        waitFor { toast() == "核销成功" && coupon.has("usedTime") }
        for (yes in listOf(false, true)) a.tap(iv_del_work).also { assertFalse(task(task).has("deleted")) }.also { answer(yes) }
        waitFor { task(task).has("deleted") && toast() == "删除成功" }
    }

    @Test
    fun passCountQrCodeRoundScoreAndGuideOnce() {
        val gate = login("13800000002", "gate123")
        open(gate)
        val score = obj("GET", "patrol/round?communityKey=c-1", gate.token)["day_round"].asString
        val passes = obj("GET", "patrol/task/current?communityKey=c-1", gate.token)["passNumber"].asString.toInt()
        waitFor { a.text(tv_myscore) == score && a.text(tv_pass_num) == "$passes" && a.shown(cd_task_time) }
        a.tap(tv_btn_top)
        val intent = a.nextForResult()
        val p = launch(PassCountActivity::class.java, intent)
        p.tap(tv_right_button)
        assertEquals("请先选择小区门", toast())
        waitFor { p.tap(v_door_bg); popupShown() }
        assertEquals(listOf("南大门", "西侧门"), options())
        pick("西侧门")
        p.tap(tv_right_button)
        waitFor { p.isFinishing && shadowOf(p).resultCode == RESULT_OK }
        assertEquals(passes + 1, obj("GET", "patrol/task/current?communityKey=c-1", gate.token)["passNumber"].asInt)
        a.result(RESULT_OK, intent)
        assertEquals("${passes + 1}", a.text(tv_pass_num))
        a.tap(tv_pass_record)
        assertNotNull(dialog().findViewById<ImageView>(iv_qr_code).drawable)
        launch(GateMainActivity::class.java)
        assertEquals(1 to 0, shown(FirstLoginGuideDialog::class.java) to shown(DelayReasonDialog::class.java))
    }

    @Test
    fun lateTaskAsksReasonOnceNetworkErrorNoLoop() {
        val gate = register("job-2")
        val task = publish(gate, listOf("line-1"), -120, -10)
        open(gate)
        waitFor { shown(DelayReasonDialog::class.java) == 1 }
        var fetches = 0
        ViewModelProviders.of(a, MapViewModelFactory()).get(MapViewModel::class.java).getPatrolTaskLiveData().observeForever { fetches++ }
        val cm = app().getSystemService(ConnectivityManager::class.java)
        val online = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        a.tap(iv_del_work)
        answer(true)
        shadowOf(cm).setActiveNetworkInfo(online)
        scan(point(0, "qr-1001"))
        waitFor { scans(task) == 1 }
        repeat(20) { Thread.sleep(50); idle() }
        assertTrue("task fetches: $fetches", fetches in 2..4)
        val delay = getShownDialogs().single { it is DelayReasonDialog }
        delay.findViewById<EditText>(et_delay_reason).setText("交接延误")
        delay.findViewById<View>(btn_go_on).performClick()
        waitFor { task(task)["remark"]?.asString == "交接延误" }
    }
}
