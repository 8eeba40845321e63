package com.elvitra.newmanager.duty

import android.app.Activity.RESULT_OK
import android.app.Activity
import android.content.Intent
import android.view.*
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.MapView
import com.elvitra.newmanager.R.id.*
import com.elvitra.newmanager.data.bean.login.ExchangeProjectVO
import com.elvitra.newmanager.data.bean.map.MarkerInfoVO
import com.elvitra.newmanager.data.bean.team.TeamBean
import com.elvitra.newmanager.modules.main.ui.MainActivity
import com.elvitra.newmanager.modules.moveline.service.BackLocateService
import com.elvitra.newmanager.modules.moveline.ui.*
import com.elvitra.newmanager.modules.task.ui.PublishTaskActivity
import com.elvitra.newmanager.util.ScanResultParser
import com.syvara.core.rx.bus.RequestManager
import com.syvara.core.rx.bus.event.LoginSuccessEvent
import com.syvara.core.util.PreferenceHelper
import com.syvara.core.weight.BaseSwipeRefreshLayout
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.RuntimeEnvironment.getApplication as app
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

private fun Activity.save(id: Int) = tap(id).let { idle(); toast() }
private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
private fun Activity.choose(field: Int, option: String) = tap(field).also { waitFor { popupShown() }; pick(option) }

@RunWith(RobolectricTestRunner::class)
class PointsMapTest {
    private lateinit var a: MainActivity
    private val map get() = a.findViewById<MapView>(line_map_view).map

    @After
    fun close() = closeAll()

    private fun open() {
        signIn(manager, "c-1")
        allowLocation()
        moveTo(30.2751, 120.1571)
        a = launch(MainActivity::class.java)
        a.findViewById<ViewGroup>(btv_main_tab).getChildAt(1).performClick()
        idle()
    }

    private fun shownKeys() = map.mapScreenMarkers.map { it.snippet }.toSet()
    private fun serverKeys(c: String) = api("POST", "patrol/points/query", manager.token, mapOf("communityKey" to c, "enabled" to true))
        .asJsonArray.map { it.asJsonObject["key"].asString }.toSet()
    private fun point(key: String) = state("points")[key]!!
    private fun window(key: String, action: Int): View = map.performMarkerClick(map.mapScreenMarkers.first { it.snippet == key }).let { a.findViewById(action) }

    /** Runs the set-up screen the map asked for and hands its result back. */
    private fun setUp(name: String, check: SetUpPointActivity.() -> Unit = {}) {
        val intent = a.nextForResult()
        val s = launch(SetUpPointActivity::class.java, intent).apply(check)
        s.type(et_point_name, name)
        s.tap(btn_save_point)
        waitFor { s.isFinishing }
        a.result(shadowOf(s).resultCode, intent, shadowOf(s).resultIntent)
    }

    @Test
    fun markersDeleteRenameRebindZonesReload() {
        val (p, q, r) = listOf("甲", "乙", "丙").map { newPoint("c-1", unique("点$it")) }
        open()
        waitFor { shownKeys() == serverKeys("c-1") }
        window(p, edit).performClick()
        setUp("新名字") { assertEquals(point(p)["name"].asString, text(et_point_name)) }
        waitFor { point(p)["name"].asString == "新名字" }
        scan(a, window(p, replace), point(0, "qr-$p-new"))
        waitFor { point(p)["qrCodeKey"].asString == "qr-$p-new" }
        for (yes in listOf(false, true)) window(r, delete).performClick().also { assertTrue(point(r)["enabled"].asBoolean) }.also { answer(yes) }
        waitFor { !point(r)["enabled"].asBoolean && r !in shownKeys() }
        a.tap(tv_zone_delete)
        val zones = popup!!.contentView
        tapRow(zones.findViewById(rv_zone), tv_zone_name, point(q)["name"].asString)
        zones.findViewById<View>(tv_confirm).performClick()
        waitFor { !point(q)["enabled"].asBoolean && shownKeys() == serverKeys("c-1") }

        val s = newPoint("c-1", unique("点丁"))
        RequestManager.getInstance().post(LoginSuccessEvent())
        waitFor { s in shownKeys() }
        PreferenceHelper.getDefault().putString2("community_key", "c-2")
        RequestManager.getInstance().post(ExchangeProjectVO("c-2", "锦绣家园"))
        waitFor { shownKeys() == serverKeys("c-2") }
    }

    @Test
    fun scanSetsUpPointAndBuildingsOpenIndoorView() {
        open()
        val qr = unique("qr-new-")
        scan(a, a.findViewById(tv_scan_single), point(0, qr))
        waitFor { shadowOf(a).peekNextStartedActivityForResult() != null }
        setUp(unique("新点")) { assertEquals("请先输入点位名称", save(btn_save_point)) }
        val p = state("points").values.single { it["qrCodeKey"].asString == qr }
        assertEquals(30.2751 to 120.1571, p["latitude"].asDouble to p["longitude"].asDouble)
        waitFor { p["key"].asString in shownKeys() }

        a.tap(tv_fragment_title)
        val levels = dialog()
        for ((list, name) in listOf(recyclerView1 to "楼内", recyclerView2 to "1栋", recyclerView3 to "2单元")) {
            val rv = levels.findViewById<RecyclerView>(list)
            waitFor { name in texts(rv, tv_building_level_name) }
            tapRow(rv, tv_building_level_name, name)
        }
        waitFor { a.findViewById<RecyclerView>(rv_stairs).adapter?.itemCount == 2 && a.shown(rv_stairs) }
        assertEquals("楼内-1-2" to false, a.text(tv_fragment_title) to a.shown(cv_setPoint_menu))
        a.tap(iv_building_back)
        assertEquals("楼外" to true, a.text(tv_fragment_title) to a.shown(cv_setPoint_menu))
    }

    @Test
    fun backgroundLocationReportsFixes() {
        val guard = register()
        signIn(guard)
        allowLocation()
        val service = Robolectric.buildService(BackLocateService::class.java).create().startCommand(0, 1)
        moveTo(30.2751, 120.1571)
        moveTo(30.2755, 120.1575)
        fun mine() = store<List<com.google.gson.JsonObject>>("locations").filter { it["userKey"].asString == guard.key }
        waitFor { mine().size == 2 }
        assertEquals(listOf(30.2751, 30.2755), mine().map { it["latitude"].asDouble }.sorted())
        service.destroy()
    }
}

@RunWith(RobolectricTestRunner::class)
class PointSetUpTest {

    @After
    fun close() = closeAll()

    @Test
    fun indoorChecksCascadeAndCreation() {
        signIn(manager, "c-1")
        val a = launch(SetUpPointActivity::class.java, Intent(app(), SetUpPointActivity::class.java)
            .putExtra("point_info", MarkerInfoVO(1, unique("qr-set-"), "楼道", "c-1", 30.27, 120.15)))
        waitFor { popupShown() }
        assertEquals("请先选择楼栋", a.save(btn_save_point))
        a.tap(tv_unit)
        assertEquals("请先选择楼栋", toast())
        pick("1栋")
        assertEquals("请先选择单元", a.save(btn_save_point))
        a.choose(tv_unit, "1单元")
        assertEquals("请先选择楼层", a.save(btn_save_point))
        a.choose(tv_floor, "3层")
        a.choose(tv_building, "2栋")
        assertEquals(listOf("2栋", "", ""), listOf(tv_building, tv_unit, tv_floor).map { a.text(it) })
        assertEquals("请先选择单元", a.save(btn_save_point))
        a.choose(tv_unit, "1单元")
        a.choose(tv_floor, "2层")
        a.type(et_point_name, unique("楼道"))
        a.tap(btn_save_point)
        waitFor { a.isFinishing && shadowOf(a).resultCode == RESULT_OK }
        assertEquals(listOf("u-2-1", "2栋", "1单元"), listOf("unitKey", "tungStr", "unitStr").map { shadowOf(a).resultIntent.getStringExtra(it) })
        val p = state("points").values.first { it["name"].asString == a.text(et_point_name) }
        assertEquals("1" to "f-2-1-2", p["code"].asString to p["floorKey"].asString)
    }

    @Test
    fun scanTextParsing() {
        val p = ScanResultParser.parseScanResult("https://qr.example/p?erCode=1&erCodeKey=qr-9&erCodeName=楼道&projectKey=c-1")!!
        assertEquals(listOf<Any?>(1, "qr-9", "楼道", "c-1", null), listOf(p.erCode, p.erCodeKey, p.erCodeName, p.projectKey, p.lat))
        for (text in listOf("plain", "https://q.example/p?erCode=1", "https://q.example/p?erCode=1&broken")) {
            ShadowToast.reset()
            assertNull(ScanResultParser.parseScanResultQuietly(text) ?: toast())
            assertNull(ScanResultParser.parseScanResult(text))
            assertEquals("未匹配到分割符", toast())
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class PatrolLinesTest {

    @After
    fun close() = closeAll()

    private fun line(key: String) = state("lines")[key]!!

    /** Runs the line set-up screen the list asked for: [tap] toggles points; then it saves and hands its result back. */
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
    fun listRefreshPublishAddEditDelete() {
        val (toPublish, toDelete) = listOf("发布", "删除").map { newLine(unique("线$it")) }
        signIn(manager, "c-1")
        val a = launch(PatrolLineManageActivity::class.java)
        val lines = PatrolLineManageActivity.getPatrolLines(a)
        val rv = a.findViewById<BaseSwipeRefreshLayout>(srl_patrol_line).baseRecyclerView
        fun menu(key: String, action: Int) = listOf(btn_patrol_menu, action).forEach { row(rv, lines.indexOfFirst { it.primaryKey == key }).findViewById<View>(it).performClick() }
        fun named(name: String) = lines.firstOrNull { it.pathName == name }?.primaryKey
        waitFor { lines.any { it.primaryKey == toDelete } }
        val later = newLine(unique("线刷新"))
        a.onRefresh()
        waitFor { lines.any { it.primaryKey == later } && rv.adapter!!.itemCount == lines.size }
        menu(toPublish, tv_menu_publish)
        waitFor { line(toPublish)["published"].asBoolean && toast() == "发布成功" }

        val name = unique("新线路")
        shadowOf(a).clickMenuItem(action_add)
        setUp(a, name, "东门岗亭", "北侧围墙")
        waitFor { named(name) != null }
        assertEquals("[\"p-1\",\"p-2\"]", "${line(named(name)!!)["pointKeys"]}")
        menu(named(name)!!, tv_menu_edit)
        setUp(a, "$name-改", "北侧围墙")
        waitFor { named("$name-改") != null }
        assertEquals("[\"p-1\"]", "${line(named("$name-改")!!)["pointKeys"]}")

        for (yes in listOf(false, true)) menu(toDelete, tv_menu_delete).also { assertFalse(line(toDelete)["deleted"].asBoolean) }.also { answer(yes) }
        waitFor { line(toDelete)["deleted"].asBoolean && lines.none { it.primaryKey == toDelete } }
    }

    @Test
    fun selectedLinesGoIntoPublishedTask() {
        val guard = register()
        signIn(manager, "c-1")
        val publish = launch(PublishTaskActivity::class.java)
        publish.rightButton.performClick()
        val choose = publish.nextForResult()
        val a = launch(SelectPatrolLineActivity::class.java, choose)
        val lines = SelectPatrolLineActivity.getPatrolLines(a)
        waitFor { lines.any { it.primaryKey == "line-3" } }
        assertFalse(a.shown(btn_add_patrol))
        for (key in listOf("line-1", "line-3", "line-1")) row(a.findViewById(rv_patrol_line), lines.indexOfFirst { it.primaryKey == key }).performClick()
        a.tap(btn_add_patrol)
        publish.result(shadowOf(a).resultCode, choose, shadowOf(a).resultIntent)
        for (date in listOf(tv_task_start_date, tv_task_end_date)) publish.tap(date).also { answer(true) }
        publish.tap(tv_add_people)
        publish.result(RESULT_OK, publish.nextForResult(), Intent().putParcelableArrayListExtra("people_key",
            arrayListOf(TeamBean(guard.phone, guard.key, "测试", "巡逻保安", null, false, null, null, "patrol", true))))
        publish.tap(btn_publish)
        waitFor { publish.isFinishing }
        assertEquals("[\"line-3\"]", "${state("tasks").values.first { guard.key in "${it["userKeys"]}" }["lineKeys"]}")
    }
}
