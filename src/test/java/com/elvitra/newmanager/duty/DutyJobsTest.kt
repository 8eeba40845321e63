/*
 * Robolectric UI tests for the patrol guard, gate guard and manager screens, run against the test
 * backend. Each case seeds backend data with helpers such as onDuty, register, publish, newPoint
 * and newLine, signs a session in, sets a location and launches an activity. It then drives the
 * activity with taps, scans and dialog answers, and waits until the backend records read through
 * state, task and scans show the expected change. Every class extends DutyTest, whose @After calls
 * closeAll; subclasses append their own cleanup to it.
 */
package com.elvitra.newmanager.duty

import android.app.Activity
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.ConnectivityManager
import android.view.*
import android.widget.*
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.elvitra.newmanager.R.id.*
import com.elvitra.newmanager.data.bean.login.ExchangeProjectVO
import com.elvitra.newmanager.data.bean.map.MarkerInfoVO
import com.elvitra.newmanager.data.bean.team.TeamBean
import com.elvitra.newmanager.map.geo.*
import com.elvitra.newmanager.map.viewmodel.*
import com.elvitra.newmanager.modules.ensuresafe.ui.*
import com.elvitra.newmanager.modules.ensuresafe.ui.fragment.*
import com.elvitra.newmanager.modules.login.ui.*
import com.elvitra.newmanager.modules.main.ui.*
import com.elvitra.newmanager.modules.moveline.service.BackLocateService
import com.elvitra.newmanager.modules.moveline.ui.*
import com.elvitra.newmanager.modules.task.ui.PublishTaskActivity
import com.elvitra.newmanager.util.ScanResultParser
import com.elvitra.newmanager.weight.*
import com.google.gson.JsonObject
import com.syvara.core.rx.bus.RequestManager
import com.syvara.core.rx.bus.event.LoginSuccessEvent
import com.syvara.core.ui.dialog.MessageDialog
import com.syvara.core.util.PreferenceHelper
import com.syvara.core.weight.BaseSwipeRefreshLayout
import com.tencent.imsdk.*
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.RuntimeEnvironment.getApplication as app
import org.robolectric.Shadows.shadowOf
import com.elvitra.newmanager.modules.ensuresafe.ui.SelectPositionActivity
import org.robolectric.shadows.ShadowDialog.getShownDialogs
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
abstract class DutyTest {
    /**
     * Open so that a subclass can chain its cleanup after closeAll with super.close().also { ...
     * }.
     */
    @After
    open fun close() = closeAll()
}

class PatrolHomeTest : DutyTest() {
    /**
     * Holds the session last passed to open, so close can take that guard off duty; it stays null
     * if a case never opens the home.
     */
    private var guard: Session? = null
    private lateinit var a: PatrolMainActivity
    /**
     * Re-read on each use from the fragment in frame_main, so it refers to the fragment currently
     * attached.
     */
    private val track get() = a.supportFragmentManager.findFragmentById(frame_main) as TaskTrackFragment
    private val map get() = track.map!!

    /**
     * closeAll runs first, then offDuty for the guard that was opened.
     */
    override fun close() = super.close().also { offDuty(guard) }

    /**
     * Sign-in, location permission, the location service and a starting position are all set
     * before launch, so the home's first fix is at 30.2812, 120.1633. The wait ends once the
     * project name is shown.
     */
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
    /**
     * The chat screen is the next started activity, and its chatInfo extra carries the peer's id.
     */
    private fun chat() = (a.next()!!.getSerializableExtra("chatInfo") as ChatInfo).id

    @Test
    fun scanTrackFloorsSubmit() {
        // A task with three points, matching the three markers awaited next.
        val duty = onDuty(listOf(0, 1, 1))
        open(duty.guard)
        waitFor { map.mapScreenMarkers.size == 3 }
        moveTo(30.2813, 120.1634)
        assertEquals(LatLng(30.2813, 120.1634), map.cameraTarget)
        // This is the lower bound for the uploaded track's startTime, checked at the end.
        val start = System.currentTimeMillis()
        scan(point(0, duty.qrs[0]))
        // The first scan counts on the task and binds the track service.
        waitFor { scans(duty.task) == 1 && track.serviceBound }
        // Drains started-service intents until the BackLocateService one is found; first throws if
        // none was started. Robolectric only records service starts, so the service is then built
        // and started by hand.
        val back = generateSequence { shadowOf(app()).nextStartedService }.first { it.component!!.className == BackLocateService::class.java.name }
        Robolectric.buildService(BackLocateService::class.java, back).create().startCommand(0, 1)
        // Four steps of 0.0003 north end at latitude 30.2824; at least four stored fixes for this
        // guard are then awaited.
        for (i in 1..4) moveTo(30.2812 + i * 0.0003, 120.1633)
        waitFor { store<List<JsonObject>>("locations").toList().count { it["userKey"].asString == duty.guard.key } >= 4 }
        scan(point(1, duty.qrs[1]))
        val stairs = a.findViewById<RecyclerView>(rv_stairs)
        // The second scan shows the stairs list with one row, plus the countdown.
        waitFor { scans(duty.task) == 2 && a.shown(rv_stairs) && stairs.adapter!!.itemCount == 1 && a.shown(cd_task_time) }
        row(stairs, 0).performClick()
        // The statuses are sorted so that the dialog's row order does not matter: one point is
        // clocked and one is not.
        assertEquals(listOf("已打卡", "未打卡"), texts(dialog().findViewById(rv_points), tv_point_status).sorted())
        scan(point(1, duty.qrs[2]))
        // The last scan finishes the task (status 2), shows a MessageDialog and uploads exactly
        // one track.
        waitFor { task(duty.task)["status"].asInt == 2 && dialog() is MessageDialog && task(duty.task)["tracks"].asJsonArray.size() == 1 }
        val up = task(duty.task)["tracks"].asJsonArray[0].asJsonObject
        // The track must start after the test began, end no earlier than it started and cover a
        // positive distance.
        assertTrue("$up", up["startTime"].asLong in start..up["endTime"].asLong && up["kilometre"].asDouble > 0)
    }

    @Test
    fun twoRoundsUploadOwnTracks() {
        val duty = onDuty(listOf(0, 0))
        open(duty.guard)
        // A second task on the same lines, so the home moves on to it once the first is done.
        val next = publish(duty.guard, task(duty.task)["lineKeys"].asJsonArray.map { it.asString }, -1400, 90, "c-2")
        // Reflection reads the primary key of the task the home is showing.
        val shownTask = PatrolMainActivity::class.java.getDeclaredField("mPrimaryKey").apply { isAccessible = true }
        // Each round's wait runs idleFor inside its condition, which advances the main looper by
        // one second per poll. The wait also requires the track service to be unbound, meaning the
        // previous round's tracking has stopped.
        val (one, two) = listOf(duty.task, next).mapIndexed { round, t ->
            // A reload answered before the last submit may still show the finished task; the next reload shows t.
            waitFor { shadowOf(a.mainLooper).idleFor(java.time.Duration.ofSeconds(1)); shownTask.get(a) == t && map.mapScreenMarkers.size == 2 && !track.serviceBound }
            scan(point(0, duty.qrs[0]))
            waitFor { scans(t) == 1 && track.serviceBound }
            // Round 0 walks through latitudes 30.28125 to 30.2814 and round 1 through 30.28225 to
            // 30.2824. The step sizes are the same, so point counts and distances should match.
            for (i in 1..4) moveTo(30.2812 + round * 0.001 + i * 0.00005, 120.1633)
            scan(point(0, duty.qrs[1]))
            waitFor { task(t)["tracks"].asJsonArray.size() == 1 }
            task(t)["tracks"].asJsonArray[0].asJsonObject
        }
        val points = two["points"].asJsonArray
        assertEquals("$one $two", one["points"].asJsonArray.size(), points.size())
        assertEquals(one["kilometre"].asDouble, two["kilometre"].asDouble, 1e-3)
        // Every point of the second track lies above 30.2821, beyond any first-round fix, so no
        // first-round point leaked into it.
        assertTrue(points.all { it.asJsonObject["latitude"].asDouble > 30.2821 })
    }

    @Test
    fun webLinksAndNoTaskMessage() {
        // A fresh user, whose home shows the other project.
        open(register(), "翠湖花园")
        for (link in listOf("/security/exit?id=1", "/security/guest?id=2")) {
            scan(link)
            // The expected URL is base, a slash, and then the scanned link as written.
            assertEquals("$base/$link", a.next()!!.getStringExtra("url"))
        }
        scan(point(1, "qr-none"))
        assertEquals("未查询到相关任务", toast())
    }

    @Test
    fun menuBossMessageDelete() {
        // A guard holding a post; the post is deleted later in this case.
        val guard = postHolder()
        open(guard)
        a.tap(iv_go_conversation)
        // The conversation icon first asks for confirmation, and the dialog shows a phone number.
        assertEquals("13800000003", dialog().findViewById<TextView>(com.syvara.core.R.id.tv_confirm_content).text)
        a.tap(tv_call)
        assertEquals("user-3", chat())
        TIMManager.getInstance().login(guard.key, "sig", object : TIMCallBack {
            override fun onError(code: Int, desc: String?) {}
            override fun onSuccess() {}
        })
        // An incoming text from user-3 makes the new-message card appear, and tapping the card
        // opens the same chat.
        TIMManager.getInstance().deliverMessage(TIMConversationType.C2C, "user-3", "user-3", TIMMessage.text("在吗"))
        waitFor { a.shown(cv_new_msg) }
        a.tap(cv_new_msg)
        assertEquals("user-3", chat())
        val user = state("users")[guard.key]!!
        onlyOnYes({ user.has("postKey") }) { a.tap(iv_del_work) }
        // Deleting the post hides the button, removes postKey from the user record and opens post
        // selection.
        waitFor { !a.shown(iv_del_work) && !user.has("postKey") && a.next()?.component?.className == SelectPositionActivity::class.java.name }

        // Opens the people popup, clicks one item and returns the class of the activity it
        // started, or null.
        fun menu(id: Int) = a.tap(iv_people).also { popup!!.contentView.findViewById<View>(id).performClick() }.let { a.next()?.component?.className }
        assertEquals(listOf(ReWritePasswordActivity::class.java.name, CommonWebviewActivity::class.java.name), listOf(menu(tv_menu_password), menu(tv_menu_help)))
        onlyOnYes({ token() == guard.token }) { menu(tv_menu_logout) }
        // Logout stores an empty token and opens the login screen.
        assertEquals(LoginActivity::class.java.name to "", a.next()!!.component!!.className to token())
    }

    @Test
    fun lateIndoorAsksReasonElseCountdown() {
        // With toMin = -10, the first scan is expected to ask for a delay reason instead of
        // showing the countdown.
        val duty = onDuty(listOf(1, 1), toMin = -10)
        open(duty.guard)
        scan(point(1, duty.qrs[0]))
        waitFor { dialog() is DelayReasonDialog && track.locationService != null && map.mapScreenMarkers.size == 2 }
        assertFalse(a.shown(cd_task_time))
        // 5,400,000 ms is 90 minutes and shows as 1:30. 1,799,000 ms is 29 min 59 s and shows as
        // 0:29, so leftover seconds are dropped.
        for ((left, shown) in listOf(5_400_000L to "1:30", 1_799_000L to "0:29")) {
            PatrolMainActivity.updateCountDownText(a, left)
            assertEquals(shown, a.text(tv_hour) + ":" + a.text(tv_minute))
        }
        // The service's process dies; closing the home then still unbinds it and releases the map view.
        fun tracks() = shadowOf(app()).boundServiceConnections.filterIsInstance<TrackServiceConnection>()
        tracks().single().onServiceDisconnected(null)
        // The map is captured before closing, because the track getter needs the fragment to still
        // be attached.
        val m = map
        closeAll()
        // After closeAll, no track connection stays bound and the markers are cleared.
        assertEquals(0, tracks().size)
        assertEquals(0, m.mapScreenMarkers.size)
    }

    @Test
    fun trackSmoothingAndFormat() {
        // Ten points 0.0001 degrees apart in latitude; the sixth jumps 0.01 degrees east as a
        // spike.
        val path = (0..9).map { LatLng(30.0 + it * 0.0001, 120.0 + if (it == 5) 0.01 else 0.0) }
        val smoothed = PathSmoother().apply { setIterations(4) }.smooth(path)!!
        // Smoothing keeps between 2 and 10 points and pulls every longitude back below 120.005,
        // which is under half the spike.
        assertTrue(smoothed.size in 2..path.size && smoothed.all { it.longitude < 120.005 })
        // Points are written as latitude,longitude pairs joined by semicolons.
        assertEquals("30.0,120.0;30.1,120.2", PathFormatter.formatPath(listOf(LatLng(30.0, 120.0), LatLng(30.1, 120.2))))
    }
}

class GateHomeTest : DutyTest() {
    private lateinit var a: GateMainActivity

    /**
     * Unlike the patrol home, no location service is served here.
     */
    private fun open(s: Session) {
        signIn(s)
        allowLocation()
        moveTo(30.27431, 120.15612)
        a = launch(GateMainActivity::class.java)
    }

    private fun scan(text: String) = scan(a, a.findViewById(tv_scan), text)
    /**
     * Counts the dialogs of one type among all those shown so far in the case.
     */
    private fun shown(type: Class<*>) = getShownDialogs().count { type.isInstance(it) }

    @Test
    fun scansLinksPointsCouponsAndDeletes() {
        val gate = register("job-2")
        val task = publish(gate, listOf("line-1"), -25 * 60, 60)
        open(gate)
        scan("/security/exit?id=1")
        // The exit link is opened for a result, with request code 112.
        assertEquals(112, shadowOf(a).nextStartedActivityForResult.requestCode)
        scan(point(0, "qr-1002"))
        waitFor { scans(task) == 1 }
        // The scan records the device position for point p-2, to within 1e-9 degrees.
        assertEquals(30.27431, task(task)["scans"].asJsonObject["p-2"].asJsonObject["latitude"].asDouble, 1e-9)
        val coupon = state("coupons")["cp-1002"]!!
        // A coupon scan must be confirmed, after which the coupon has a usedTime.
        onlyOnYes({ !coupon.has("usedTime") }) { scan("b/security/coupon?cp-1002") }
        waitFor { toast() == "核销成功" && coupon.has("usedTime") }
        // Deleting the task also needs confirmation, after which the backend marks it deleted.
        onlyOnYes({ !task(task).has("deleted") }) { a.tap(iv_del_work) }
        waitFor { task(task).has("deleted") && toast() == "删除成功" }
    }

    @Test
    fun passesQrRoundGuide() {
        val gate = login("13800000002", "gate123")
        open(gate)
        // The expected score and pass count are read from the backend with the same token.
        val score = obj("GET", "patrol/round?communityKey=c-1", gate.token)["day_round"].asString
        fun passes() = obj("GET", "patrol/task/current?communityKey=c-1", gate.token)["passNumber"].asInt
        val passes = passes()
        waitFor { a.text(tv_myscore) == score && a.text(tv_pass_num) == "$passes" && a.shown(cd_task_time) }
        a.tap(tv_btn_top)
        val intent = a.nextForResult()
        val p = launch(PassCountActivity::class.java, intent)
        p.tap(tv_right_button)
        assertEquals("请先选择小区门", toast())
        // Taps repeat until the door popup is shown.
        waitFor { p.tap(v_door_bg); popupShown() }
        pick("西侧门")
        assertEquals("西侧门", p.text(tv_community_door))
        p.tap(tv_right_button)
        // Submitting closes the pass screen with RESULT_OK and raises passNumber by one.
        waitFor { p.isFinishing && shadowOf(p).resultCode == RESULT_OK }
        assertEquals(passes + 1, passes())
        // Delivering the result to the home updates the count it shows.
        a.result(RESULT_OK, intent)
        assertEquals("${passes + 1}", a.text(tv_pass_num))
        a.tap(tv_pass_record)
        assertNotNull(dialog().findViewById<ImageView>(iv_qr_code).drawable)
        launch(GateMainActivity::class.java)
        // Across the case, exactly one first-login guide was shown and no delay-reason dialog.
        assertEquals(1 to 0, shown(FirstLoginGuideDialog::class.java) to shown(DelayReasonDialog::class.java))
    }

    @Test
    fun gatePostChosenAcrossRecreation() {
        signIn(login("13800000002", "gate123"))
        val select = start(SelectPositionActivity::class.java)
        waitFor { "南大门岗" in texts(select.get().findViewById(rv_position), tv_position_name) }
        tapRow(select.get().findViewById(rv_position), tv_position_name, "南大门岗")
        dialog().findViewById<View>(com.syvara.core.R.id.tv_confirm_right).performClick()
        // Recreating after the confirmation checks that the choice survives: the recreated
        // activity still finishes and opens the gate home.
        select.recreate()
        waitFor { select.get().isFinishing }
        assertEquals(GateMainActivity::class.java.name, select.get().next()!!.component!!.className)
    }

    @Test
    fun lateReasonOnceNoLoop() {
        val gate = register("job-2")
        val task = publish(gate, listOf("line-1"), -120, -10)
        open(gate)
        waitFor { shown(DelayReasonDialog::class.java) == 1 }
        var fetches = 0
        // ViewModelProviders.of(a, ...) returns the activity's own view model, so this counts the
        // home's task fetches.
        ViewModelProviders.of(a, MapViewModelFactory()).get(MapViewModel::class.java).getPatrolTaskLiveData().observeForever { fetches++ }
        val cm = app().getSystemService(ConnectivityManager::class.java)
        val online = cm.activeNetworkInfo
        // The network is removed while the post is deleted and confirmed, then restored before the
        // scan.
        shadowOf(cm).setActiveNetworkInfo(null)
        a.tap(iv_del_work)
        answer(true)
        shadowOf(cm).setActiveNetworkInfo(online)
        scan(point(0, "qr-1001"))
        waitFor { scans(task) == 1 }
        // About a second of idling gives any repeated fetch time to show up.
        repeat(20) { Thread.sleep(50); idle() }
        // A few fetches are allowed, but not a loop, and the delay-reason dialog must not open
        // again.
        assertTrue(fetches in 2..4)
        assertEquals(1, shown(DelayReasonDialog::class.java))
    }
}

/**
 * Taps the view, lets the looper run and returns what toast() gives.
 */
private fun Activity.save(id: Int) = tap(id).let { idle(); toast() }
private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
/**
 * Taps a picker field, waits for its popup and picks the option.
 */
private fun Activity.choose(field: Int, option: String) = tap(field).also { waitFor { popupShown() }; pick(option) }

class PointsMapTest : DutyTest() {
    private lateinit var a: MainActivity
    private val map get() = a.findViewById<MapView>(line_map_view).map

    private fun open() {
        signIn(manager, "c-1")
        allowLocation()
        moveTo(30.2751, 120.1571)
        a = launch(MainActivity::class.java)
        a.findViewById<ViewGroup>(btv_main_tab).getChildAt(1).performClick()
        idle()
    }

    private fun shownKeys() = map.mapScreenMarkers.map { it.snippet }.toSet()
    /**
     * Keys of the enabled points the backend lists for a project.
     */
    private fun serverKeys(c: String) = api("POST", "patrol/points/query", manager.token, mapOf("communityKey" to c, "enabled" to true))
        .asJsonArray.map { it.asJsonObject["key"].asString }.toSet()
    private fun point(key: String) = state("points")[key]!!
    /**
     * The number of GPS listeners, compared before and after a scan.
     */
    private fun listening() = shadowOf(app().getSystemService(android.location.LocationManager::class.java)).getLocationUpdateListeners(android.location.LocationManager.GPS_PROVIDER).size
    /**
     * Clicking a marker opens its window; the action button is then looked up in the activity.
     */
    private fun window(key: String, action: Int): View = map.performMarkerClick(map.mapScreenMarkers.first { it.snippet == key }).let { a.findViewById(action) }

    /**
     * check runs on the set-up screen before the name is typed. The screen's result code and data
     * are then delivered back to the map as an activity result.
     */
    private fun setUp(name: String, check: SetUpPointActivity.() -> Unit = {}) {
        val intent = a.nextForResult()
        val s = launch(SetUpPointActivity::class.java, intent).apply(check)
        s.type(et_point_name, name)
        s.tap(btn_save_point)
        waitFor { s.isFinishing }
        a.result(shadowOf(s).resultCode, intent, shadowOf(s).resultIntent)
    }

    @Test
    fun markersEditZonesReload() {
        // Three new points, each with a unique name.
        val (p, q, r) = listOf("甲", "乙", "丙").map { newPoint("c-1", unique("点$it")) }
        open()
        waitFor { shownKeys() == serverKeys("c-1") }
        window(p, edit).performClick()
        setUp("新名字")
        waitFor { point(p)["name"].asString == "新名字" }
        // Scanning through the replace button gives the point a new QR key.
        scan(a, window(p, replace), point(0, "qr-$p-new"))
        waitFor { point(p)["qrCodeKey"].asString == "qr-$p-new" }
        // Deleting r disables it and removes its marker.
        onlyOnYes({ point(r)["enabled"].asBoolean }) { window(r, delete).performClick() }
        waitFor { !point(r)["enabled"].asBoolean && r !in shownKeys() }
        a.tap(tv_zone_delete)
        val zones = popup!!.contentView
        // Zone delete picks q by name and confirms, which disables it.
        tapRow(zones.findViewById(rv_zone), tv_zone_name, point(q)["name"].asString)
        zones.findViewById<View>(tv_confirm).performClick()
        waitFor { !point(q)["enabled"].asBoolean && shownKeys() == serverKeys("c-1") }

        val s = newPoint("c-1", unique("点丁"))
        val bus = RequestManager.getInstance()
        // A login event makes the map reload, and the reload shows a point created after the map
        // opened.
        bus.post(LoginSuccessEvent())
        waitFor { s in shownKeys() }
        // The preference is switched before the project event, so the reload fetches the points of
        // c-2.
        PreferenceHelper.getDefault().putString("community_key", "c-2")
        bus.post(ExchangeProjectVO("c-2", "锦绣家园"))
        waitFor { shownKeys() == serverKeys("c-2") }
    }

    @Test
    fun scanSetUpAndIndoorView() {
        open()
        // The GPS listener count before the scan, asserted unchanged once the point is saved.
        val listening = listening()
        val qr = unique("qr-new-")
        scan(a, a.findViewById(tv_scan_single), point(0, qr))
        waitFor { shadowOf(a).peekNextStartedActivityForResult() != null }
        setUp(unique("新点")) { assertEquals("请先输入点位名称", save(btn_save_point)) }
        val p = state("points").values.single { it["qrCodeKey"].asString == qr }
        // The new point sits at the device's position.
        assertEquals(30.2751 to 120.1571, p["latitude"].asDouble to p["longitude"].asDouble)
        assertEquals(listening, listening())
        waitFor { p["key"].asString in shownKeys() }

        a.tap(tv_fragment_title)
        val levels = dialog()
        // Each level list is waited on, then its row is tapped, one level after another.
        for ((list, name) in listOf(recyclerView1 to "楼内", recyclerView2 to "1栋", recyclerView3 to "2单元")) {
            val rv = levels.findViewById<RecyclerView>(list)
            waitFor { name in texts(rv, tv_building_level_name) }
            tapRow(rv, tv_building_level_name, name)
        }
        waitFor { a.findViewById<RecyclerView>(rv_stairs).adapter?.itemCount == 2 && a.shown(rv_stairs) }
        // Indoors the title reads 楼内-1-2 and the set-point menu is hidden; going back restores 楼外
        // and the menu.
        assertEquals("楼内-1-2" to false, a.text(tv_fragment_title) to a.shown(cv_setPoint_menu))
        a.tap(iv_building_back)
        assertEquals("楼外" to true, a.text(tv_fragment_title) to a.shown(cv_setPoint_menu))
    }
}

class PointSetUpTest : DutyTest() {
    @Test
    fun indoorChecksCascadeAndCreation() {
        signIn(manager, "c-1")
        // The screen opens with the building popup already shown.
        val a = launch(SetUpPointActivity::class.java, Intent(app(), SetUpPointActivity::class.java)
            .putExtra("point_info", MarkerInfoVO(1, unique("qr-set-"), "楼道", "c-1", 30.27, 120.15)))
        waitFor { popupShown() }
        // Saving checks building, unit and floor, in that order.
        assertEquals("请先选择楼栋", a.save(btn_save_point))
        a.tap(tv_unit)
        // Opening units before a building is chosen only shows a toast; 1栋 is then picked from the
        // popup already open.
        assertEquals("请先选择楼栋", toast())
        pick("1栋")
        assertEquals("请先选择单元", a.save(btn_save_point))
        a.choose(tv_unit, "1单元")
        assertEquals("请先选择楼层", a.save(btn_save_point))
        a.choose(tv_floor, "3层")
        // Choosing another building clears the unit and the floor.
        a.choose(tv_building, "2栋")
        assertEquals(listOf("2栋", "", ""), listOf(tv_building, tv_unit, tv_floor).map { a.text(it) })
        assertEquals("请先选择单元", a.save(btn_save_point))
        a.choose(tv_unit, "1单元")
        a.choose(tv_floor, "2层")
        a.type(et_point_name, unique("楼道"))
        a.tap(btn_save_point)
        waitFor { a.isFinishing && shadowOf(a).resultCode == RESULT_OK }
        // The result carries the unit key and the building and unit labels.
        assertEquals(listOf("u-2-1", "2栋", "1单元"), listOf("unitKey", "tungStr", "unitStr").map { shadowOf(a).resultIntent.getStringExtra(it) })
        val p = state("points").values.first { it["name"].asString == a.text(et_point_name) }
        assertEquals("1" to "f-2-1-2", p["code"].asString to p["floorKey"].asString)
    }

    @Test
    fun scanTextParsing() {
        // The query fields after ? map onto the parsed result.
        val p = ScanResultParser.parseScanResult("q?erCode=1&erCodeKey=qr-9&erCodeName=楼道&projectKey=c-1")!!
        assertEquals(listOf<Any>(1, "qr-9", "楼道", "c-1"), listOf(p.erCode, p.erCodeKey, p.erCodeName, p.projectKey))
        // Each malformed text gives null and the same toast, for three toasts in all.
        for (text in listOf("plain", "q?erCode=1", "q?erCode=1&broken")) {
            assertNull(ScanResultParser.parseScanResult(text))
            assertEquals("未匹配到分割符", toast())
        }
        assertEquals(3, ShadowToast.shownToastCount())
    }
}

class PatrolLinesTest : DutyTest() {
    private fun line(key: String) = state("lines")[key]!!

    /**
     * When the intent carries lineKey, the screen edits an existing line, so the wait also covers
     * loading its start time. The named points are tapped, both time pickers are confirmed, and
     * the result goes back to the list.
     */
    private fun setUp(list: PatrolLineManageActivity, name: String, vararg tap: String) {
        val intent = list.nextForResult()
        val a = launch(SetUpPatrolActivity::class.java, intent)
        val rv = a.findViewById<RecyclerView>(rv_line_points)
        waitFor { (rv.adapter?.itemCount ?: 0) > 3 && (!intent.hasExtra("lineKey") || a.text(tv_line_start_time).isNotEmpty()) }
        tap.forEach { tapRow(rv, tv_line_point_name, it) }
        a.type(et_line_name, name)
        for (time in listOf(tv_line_start_time, tv_line_end_time)) a.tap(time).also { answer(true) }
        a.tap(btn_save_line)
        waitFor { a.isFinishing }
        list.result(shadowOf(a).resultCode, intent)
    }

    @Test
    fun listPublishAddEditDelete() {
        val (toPublish, toDelete) = listOf("发布", "删除").map { newLine(unique("线$it")) }
        signIn(manager, "c-1")
        val a = launch(PatrolLineManageActivity::class.java)
        // The list the activity fills, read live by the helpers below.
        val lines = PatrolLineManageActivity.getPatrolLines(a)
        val rv = a.findViewById<BaseSwipeRefreshLayout>(srl_patrol_line).baseRecyclerView
        // Opens a row's menu, then taps the given action in it.
        fun menu(key: String, action: Int) = listOf(btn_patrol_menu, action).forEach { row(rv, lines.indexOfFirst { it.primaryKey == key }).findViewById<View>(it).performClick() }
        fun named(name: String) = lines.firstOrNull { it.pathName == name }?.primaryKey
        waitFor { lines.any { it.primaryKey == toDelete } }
        val later = newLine(unique("线刷新"))
        // A manual refresh picks up a line created after the list loaded.
        a.onRefresh()
        waitFor { lines.any { it.primaryKey == later } }
        menu(toPublish, tv_menu_publish)
        waitFor { line(toPublish)["published"].asBoolean && toast() == "发布成功" }

        // A set-up screen finished before any input is kept, so that it can be checked to report
        // RESULT_CANCELED.
        val closed = start(SetUpPatrolActivity::class.java).apply { get().finish(); pause().stop().destroy() }.get()
        val name = unique("新线路")
        shadowOf(a).clickMenuItem(action_add)
        setUp(a, name, "东门岗亭", "北侧围墙")
        waitFor { named(name) != null }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).resultCode)
        menu(named(name)!!, tv_menu_edit)
        setUp(a, "$name-改", "北侧围墙")
        waitFor { named("$name-改") != null }
        // The edited line is saved with a single point, p-1.
        assertEquals("[\"p-1\"]", "${line(named("$name-改")!!)["pointKeys"]}")

        onlyOnYes({ !line(toDelete)["deleted"].asBoolean }) { menu(toDelete, tv_menu_delete) }
        waitFor { line(toDelete)["deleted"].asBoolean && lines.none { it.primaryKey == toDelete } }
    }

    @Test
    fun selectedLinesPublished() {
        val guard = register()
        signIn(manager, "c-1")
        val publish = launch(PublishTaskActivity::class.java)
        publish.rightButton.performClick()
        val choose = publish.nextForResult()
        val a = launch(SelectPatrolLineActivity::class.java, choose)
        val lines = SelectPatrolLineActivity.getPatrolLines(a)
        waitFor { lines.any { it.primaryKey == "line-3" } }
        // line-1 is tapped twice, so only line-3 stays selected, as checked at the end.
        for (key in listOf("line-1", "line-3", "line-1")) row(a.findViewById(rv_patrol_line), lines.indexOfFirst { it.primaryKey == key }).performClick()
        a.tap(btn_add_patrol)
        publish.result(shadowOf(a).resultCode, choose, shadowOf(a).resultIntent)
        for (date in listOf(tv_task_start_date, tv_task_end_date)) publish.tap(date).also { answer(true) }
        publish.tap(tv_add_people)
        // The guard is handed back directly as the people-picker result.
        publish.result(RESULT_OK, publish.nextForResult(), Intent().putParcelableArrayListExtra("people_key",
            arrayListOf(TeamBean(guard.phone, guard.key, "测试", "巡逻保安", null, false, null, null, "patrol", true))))
        publish.tap(btn_publish)
        waitFor { publish.isFinishing }
        assertEquals("[\"line-3\"]", "${state("tasks").values.first { guard.key in "${it["userKeys"]}" }["lineKeys"]}")
    }
}

class ManagerHomeTest : DutyTest() {
    private lateinit var a: MainActivity

    /**
     * switchProject moves the manager to c-2, so c-1 is restored on the backend after each case.
     */
    override fun close() = super.close().also { api("POST", "user/communities/c-1/switch", manager.token) }

    @Test
    fun menuAndLogout() {
        signIn(manager, "c-1")
        a = launch(MainActivity::class.java)
        TIMManager.getInstance().login(manager.key, "sig", object : TIMCallBack {
            override fun onError(code: Int, desc: String?) {}
            override fun onSuccess() {}
        })
        // The chat login must be live before logout, so that logout can be seen clearing it.
        waitFor { TIMManager.getInstance().loginUser == manager.key }
        fun menu(id: Int) = a.tap(iv_people).also { popup!!.contentView.findViewById<View>(id).performClick() }.let { a.next()?.component?.className }
        assertEquals(listOf(ReWritePasswordActivity::class.java.name, CommonWebviewActivity::class.java.name), listOf(menu(tv_menu_password), menu(tv_menu_help)))
        onlyOnYes({ token() == manager.token && TIMManager.getInstance().loginUser == manager.key }) { menu(tv_menu_logout) }
        // Logout clears the chat user and finishes the home.
        waitFor { TIMManager.getInstance().loginUser == null && a.isFinishing }
        assertEquals(LoginActivity::class.java.name to "", a.next()!!.component!!.className to token())
    }

    @Test
    fun switchProject() {
        signIn(manager, "c-1")
        PreferenceHelper.getDefault().putString("community_name", "翠湖花园")
        val home = start(MainActivity::class.java)
        a = home.get()
        val tasks = a.findViewById<RecyclerView>(rv_task_list)
        waitFor { a.text(tv_main_title) == "翠湖花园" && tasks.adapter!!.itemCount >= 3 }
        a.tap(tv_add_project)
        assertEquals(SelectCommunityActivity::class.java.name to "addProject", a.next()!!.let { it.component!!.className to it.getStringExtra("type") })

        a.findViewById<ViewGroup>(btv_main_tab).getChildAt(1).performClick()
        idle()
        // Opens the level dialog, picks 楼内 and waits for the building names of the current
        // project.
        fun buildings(names: List<String>) {
            a.tap(tv_fragment_title)
            val levels = dialog()
            tapRow(levels.findViewById(recyclerView1), tv_building_level_name, "楼内")
            waitFor { texts(levels.findViewById(recyclerView2), tv_building_level_name) == names }
        }
        buildings(listOf("1栋", "2栋"))

        a.tap(tv_main_title)
        // The project switch screen is opened from the intent that the title tap started.
        val exchange = launch(ExchangeCommunityActivity::class.java, a.next())
        waitFor { exchange.communityName.isNotEmpty() }
        tapRow(exchange.findViewById(rv_ex_project), tv_community, "锦绣家园")
        exchange.tap(btn_toolbar_right)
        waitFor { exchange.isFinishing }
        // Pausing and resuming makes the home pick up the new project.
        home.pause().resume()
        // The new project has no tasks, the backend's current project is now c-2, and its
        // buildings differ.
        waitFor { a.text(tv_main_title) == "锦绣家园" && tasks.adapter!!.itemCount == 0 }
        assertEquals("c-2", state("users")[manager.key]!!["currentProject"].asString)
        buildings(listOf("A栋"))
    }
}
