package com.elvitra.newmanager.modules.main.ui

import android.app.Activity
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvitra.newmanager.R
import com.elvitra.newmanager.TestBackend
import com.elvitra.newmanager.modules.login.ui.PwdLoginActivity
import com.elvitra.newmanager.modules.moveline.ui.PatrolLineManageActivity
import com.elvitra.newmanager.modules.task.ui.DisposeWorkOrderActivity
import com.elvitra.newmanager.modules.task.ui.PublishTaskActivity
import com.elvitra.newmanager.modules.team.ui.SelectCommunicationPeopleActivity
import com.syvara.core.util.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.content.DialogInterface
import android.widget.DatePicker
import android.widget.TimePicker
import android.widget.ImageView
import android.widget.RadioButton
import backend.BackendServer
import com.amap.api.services.help.Tip
import com.elvitra.newmanager.modules.task.ui.MapLocationActivity
import com.elvitra.newmanager.modules.team.ui.SelectTeammateActivity
import com.elvitra.newmanager.data.bean.task.TaskRow
import com.elvitra.newmanager.task.adapter2.TaskListAdapter
import com.fennolia.base.mediarecord.ui.VideoRecordActivity
import com.google.gson.JsonObject
import com.syvara.core.app.imageshow.ImagesActivity
import com.syvara.core.app.videoplayer.SimpleVideoPlayerActivity
import com.syvara.core.photo.photopicker.PhotoPicker
import com.syvara.core.photo.photopicker.Album.AlbumActivity
import com.syvara.core.weight.BottomTabView
import com.syvara.core.weight.UploadImageView
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Waits (bounded) for background answers to reach the main looper. */
internal fun waitFor(done: () -> Boolean): Boolean {
    repeat(100) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        Thread.sleep(50)
    }
    return done()
}

/** The real password login of the app; returns the screen it opened. */
internal fun loginAs(phone: String, password: String): Intent {
    TestBackend.server
    val lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)
    shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    val login = Robolectric.buildActivity(PwdLoginActivity::class.java).setup().get()
    waitFor { PreferenceHelper.getDefault().getString2("Token", "").isNotEmpty() }
    login.findViewById<EditText>(R.id.et_phone).setText(phone)
    login.findViewById<EditText>(R.id.et_password).setText(password)
    login.findViewById<Button>(R.id.btn_login).performClick()
    waitFor { shadowOf(login).peekNextStartedActivity()?.component?.className?.endsWith("MainActivity") == true }
    return shadowOf(login).nextStartedActivity
}

/** Row views of a list once laid out. */
internal fun rows(rv: RecyclerView): List<View> {
    rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    rv.layout(0, 0, 1080, 20000)
    return (0 until rv.childCount).map { rv.getChildAt(it) }
}

internal fun View.text(id: Int) = findViewById<TextView>(id).text.toString()


/** All views under a root. */
internal fun allViews(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())

/** Picks a date and hour in the time picker that a click on the field opens. */
private fun pickTime(field: View, year: Int, month: Int, day: Int, hour: Int) {
    field.performClick()
    val dialog = ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog
    val views = allViews(dialog.window!!.decorView)
    views.filterIsInstance<DatePicker>().first().updateDate(year, month, day)
    val time = views.filterIsInstance<TimePicker>().first()
    time.setCurrentHour(hour)
    time.setCurrentMinute(0)
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The backend stand-in's in-memory state, read as the stand-in keeps it. */
private fun backendField(name: String): Any {
    val store = BackendServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(TestBackend.server)
    return store.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(store)
}

@Suppress("UNCHECKED_CAST")
internal fun backendState(name: String) = backendField(name) as Map<String, JsonObject>

@Suppress("UNCHECKED_CAST")
internal fun backendList(name: String) = ArrayList(backendField(name) as List<JsonObject>)

internal fun tempFile(name: String, bytes: Int = 64): String =
    File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeBytes(ByteArray(bytes) { it.toByte() }) }.absolutePath

internal fun toast() = ShadowToast.getTextOfLatestToast()

@RunWith(RobolectricTestRunner::class)
class ManagerJobsTest {

    @Test
    fun homeListsTheTasksAndOpensThem() {
        assertTrue(loginAs("13800000003", "manager123").component!!.className.endsWith(".modules.main.ui.MainActivity"))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.rv_task_list)
        assertTrue(waitFor { (list.adapter?.itemCount ?: 0) >= 3 })
        val all = rows(list)
        val order = all.first { it.findViewById<TextView>(R.id.tv_order_title)?.text?.startsWith("车库积水") == true }
        assertEquals("车库积水#工单#", order.text(R.id.tv_order_title))
        order.performClick()
        val dispose = shadowOf(main).nextStartedActivity
        assertEquals(DisposeWorkOrderActivity::class.java.name, dispose.component!!.className)
        assertEquals("wo-2", dispose.getStringExtra("id"))
        all.first { it.findViewById<TextView>(R.id.tv_communication_title)?.text == "夜班交接沟通" }.performClick()
        val people = shadowOf(main).nextStartedActivity
        assertEquals(SelectCommunicationPeopleActivity::class.java.name, people.component!!.className)
        assertEquals("wo-3", people.getStringExtra("id"))

        main.findViewById<View>(R.id.tv_publish_task).performClick()
        assertEquals(PublishTaskActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        main.findViewById<View>(R.id.tv_line_manage).performClick()
        assertEquals(PatrolLineManageActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertEquals("login_manager", PreferenceHelper.getDefault().getString2("login_type", ""))
        main.findViewById<BottomTabView>(R.id.btv_main_tab).getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.supportFragmentManager.findFragmentByTag("tab_points")!!.isVisible)
        assertTrue(main.supportFragmentManager.findFragmentByTag("tab_task")!!.isHidden)
    }

    @Test
    fun publishTaskSendsPickedTimesStaffAndLine() {
        loginAs("13800000003", "manager123")
        val year = Calendar.getInstance().get(Calendar.YEAR) + 1
        val controller = Robolectric.buildActivity(PublishTaskActivity::class.java,
            Intent().putExtra("lineKey", "line-1")).setup()
        val publish = controller.get()
        pickTime(publish.findViewById(R.id.tv_task_start_date), year, 0, 5, 9)
        pickTime(publish.findViewById(R.id.tv_task_end_date), year, 0, 5, 11)
        assertEquals("$year-01-05 09:00", publish.findViewById<TextView>(R.id.tv_task_start_date).text.toString())

        publish.findViewById<View>(R.id.tv_add_people).performClick()
        val ask = shadowOf(publish).nextStartedActivityForResult
        assertEquals(1120, ask.requestCode)
        val select = Robolectric.buildActivity(SelectTeammateActivity::class.java, ask.intent).setup().get()
        val list = select.findViewById<RecyclerView>(R.id.rv_teammate)
        assertTrue(waitFor { (list.adapter?.itemCount ?: 0) >= 3 })
        val button = select.findViewById<Button>(R.id.btn_add_team)
        rows(list).filter { it.text(R.id.tv_teammate_name) in setOf("李巡逻", "王门岗") }.forEach { it.performClick() }
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        shadowOf(publish).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(select).resultIntent)

        val people = rows(publish.findViewById(R.id.rv_people))
        assertEquals(listOf("李巡逻", "王门岗"), people.map { it.text(R.id.tv_people_name) })
        people[1].findViewById<View>(R.id.iv_delete_people).performClick()
        assertEquals(listOf("李巡逻"), rows(publish.findViewById(R.id.rv_people)).map { it.text(R.id.tv_people_name) })

        val before = backendState("tasks").size
        publish.findViewById<View>(R.id.btn_publish).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(waitFor { publish.isFinishing })
        val task = backendState("tasks").values.last()
        assertEquals(before + 1, backendState("tasks").size)
        val start = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse("$year-01-05 09:00")!!.time
        assertEquals(start, task.get("planStartTime").asLong)
        assertEquals("[\"user-1\"]", task.get("userKeys").toString())
        assertEquals("[\"line-1\"]", task.get("lineKeys").toString())
        controller.pause().stop().destroy()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun publishChecksEachFieldInOrder() {
        val publish = Robolectric.buildActivity(PublishTaskActivity::class.java).setup().get()
        val button = publish.findViewById<View>(R.id.btn_publish)
        val year = Calendar.getInstance().get(Calendar.YEAR) + 1
        button.performClick()
        assertEquals("请选择开始时间", toast())
        pickTime(publish.findViewById(R.id.tv_task_start_date), year, 0, 6, 9)
        button.performClick()
        assertEquals("请选择结束时间", toast())
        pickTime(publish.findViewById(R.id.tv_task_end_date), year, 0, 5, 9)
        button.performClick()
        assertEquals("开始时间不能晚于结束时间", toast())
        pickTime(publish.findViewById(R.id.tv_task_end_date), year, 0, 6, 9)
        button.performClick()
        assertEquals("请添加执行人", toast())
        assertFalse(publish.isFinishing)
    }

    @Test
    fun workOrderIsHandledWithPicturesAndVideo() {
        loginAs("13800000003", "manager123")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val order = Robolectric.buildActivity(DisposeWorkOrderActivity::class.java, Intent().putExtra("id", "wo-1")).setup().get()
        val container = order.findViewById<ViewGroup>(R.id.fl_container)
        val uploads = { allViews(container).filterIsInstance<UploadImageView>() }

        order.findViewById<View>(R.id.iv_add_pic).performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tv_media_album).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AlbumActivity::class.java.name, shadowOf(order).nextStartedActivity.component!!.className)
        assertEquals(9, PhotoPicker.getInstance().maxCount)
        PhotoPicker.getInstance().callback.onResult(false, mutableListOf(tempFile("a.jpg"), tempFile("b.jpg")))
        assertTrue(waitFor { uploads().size == 2 })

        order.findViewById<View>(R.id.iv_add_pic).performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tv_media_camera).performClick()
        val camera = shadowOf(order).nextStartedActivityForResult
        assertEquals(VideoRecordActivity::class.java.name, camera.intent.component!!.className)
        shadowOf(order).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("mediaType", 0)
            .putExtra("videoExtra", tempFile("v.mp4")).putExtra("imgExtra", tempFile("v.jpg")))
        assertTrue(waitFor { uploads().size == 3 })
        assertEquals(View.GONE, order.findViewById<View>(R.id.iv_add_pic).visibility)

        val (first, second, video) = uploads()
        second.performClick()
        val pager = shadowOf(order).nextStartedActivity
        assertEquals(ImagesActivity::class.java.name, pager.component!!.className)
        assertEquals(1, pager.getIntExtra("cur_position", -1))
        val urls = ArrayList(pager.getStringArrayListExtra("image_attr")!!)
        first.findViewById<View>(R.id.iv_delete).performClick()
        second.performClick()
        val after = shadowOf(order).nextStartedActivity
        assertEquals(0, after.getIntExtra("cur_position", -1))
        assertEquals(listOf(urls[1]), after.getStringArrayListExtra("image_attr"))
        video.performClick()
        val player = shadowOf(order).nextStartedActivity
        assertEquals(SimpleVideoPlayerActivity::class.java.name, player.component!!.className)
        assertTrue(player.getStringExtra("video_url")!!.endsWith(".mp4"))

        order.findViewById<RadioButton>(R.id.rb_end).isChecked = true
        order.findViewById<EditText>(R.id.et_reason).setText("门禁已修好")
        order.findViewById<View>(R.id.btn_submit).performClick()
        assertTrue(waitFor { order.isFinishing })
        val wo = backendState("workOrders")["wo-1"]!!
        val node = wo.getAsJsonArray("nodes").last().asJsonObject
        assertEquals("门禁已修好", node.get("remark").asString)
        assertEquals(listOf(urls[1]), node.getAsJsonArray("pictures").map { it.asString })
        assertTrue(node.get("videoUrl").asString.endsWith(".mp4"))
        assertEquals(2, wo.get("status").asInt)
    }

    @Test
    fun workOrderNeedsResultAndRemarkAndReassignIsNotTheEnd() {
        loginAs("13800000003", "manager123")
        val order = Robolectric.buildActivity(DisposeWorkOrderActivity::class.java, Intent().putExtra("id", "wo-2")).setup().get()
        val submit = order.findViewById<View>(R.id.btn_submit)
        submit.performClick()
        assertEquals("请先选择处理结果", toast())
        order.findViewById<RadioButton>(R.id.rb_end).isChecked = true
        order.findViewById<EditText>(R.id.et_reason).setText("   ")
        submit.performClick()
        assertEquals("请填写处理结果", toast())
        order.findViewById<RadioButton>(R.id.rb_change).isChecked = true
        order.findViewById<EditText>(R.id.et_reason).setText("转交主管")
        submit.performClick()
        assertTrue(waitFor { order.isFinishing })
        val wo = backendState("workOrders")["wo-2"]!!
        assertEquals("2", wo.getAsJsonArray("nodes").last().asJsonObject.get("result").asString)
        assertEquals(1, wo.get("status").asInt)
        assertEquals("user-3", wo.get("memberKey").asString)
    }

    @Test
    fun mapLocationReturnsTheTypedOrPickedAddress() {
        val location = Robolectric.buildActivity(MapLocationActivity::class.java).setup().get()
        val done = location.btnRoolbarRight
        assertEquals("完成", done.text.toString())
        done.performClick()
        assertEquals("请输入所在位置", toast())
        val field = location.findViewById<EditText>(R.id.et_location_search)
        field.setText("东门")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, location.findViewById<View>(R.id.iv_clear_address).visibility)
        location.onGetInputtips(mutableListOf(Tip("东门岗亭", "西湖区", "文三路1号"), Tip("东门停车场", "西湖区", "文三路3号")), 1000)
        val tips = rows(location.findViewById(R.id.rv_location_poi))
        assertEquals("西湖区文三路1号", tips[0].text(R.id.tv_poi_address))
        tips[1].performClick()
        assertEquals("东门停车场", field.text.toString())
        done.performClick()
        assertTrue(location.isFinishing)
        assertEquals("东门停车场", shadowOf(location).resultIntent.getStringExtra("input_address"))
    }

    @Test
    fun taskRowsShowTheirTypeAndStatus() {
        val host = Robolectric.buildActivity(PublishTaskActivity::class.java).setup().get()
        fun row(type: Int, status: Int, from: Int = 1) = TaskRow(null, null, null, "", "", "k$type$status", status, "描述", null,
            status, "工单", type, "标题$type", 0L, null, "张三", "13812345678", null, from, "处理中", null)
        val adapter = TaskListAdapter()
        val agreed = mutableListOf<Int>()
        adapter.setOnJoinTeamTaskItemClickListener(object : TaskListAdapter.JoinTeamTaskItemClickListener {
            override fun onJoinTeamTaskItemClick(task: TaskRow) {}
            override fun onAgreeClick(task: TaskRow, itemPosition: Int) { agreed += itemPosition }
            override fun onRefuseClick(task: TaskRow, itemPosition: Int) { agreed -= itemPosition }
        })
        val list = RecyclerView(host).apply { layoutManager = androidx.recyclerview.widget.LinearLayoutManager(host); this.adapter = adapter }
        adapter.setNewData(listOf(row(0, 1), row(0, 2), row(0, 3), row(1, 0, from = 2), row(2, 0)))
        val shown = rows(list)
        assertEquals(View.VISIBLE, shown[0].findViewById<View>(R.id.btn_agree).visibility)
        shown[0].findViewById<View>(R.id.btn_agree).performClick()
        assertEquals(listOf(0), agreed)
        assertEquals("已同意", shown[1].text(R.id.tv_join_status))
        assertEquals(View.GONE, shown[1].findViewById<View>(R.id.btn_agree).visibility)
        assertEquals("已拒绝", shown[2].text(R.id.tv_join_status))
        assertEquals("138********", shown[3].text(R.id.tv_order_user_phone))
        assertEquals("处理中", shown[3].text(R.id.tv_task_status))
        assertEquals("标题2", shown[4].text(R.id.tv_communication_title))
        assertNull(shown[4].findViewById<View>(R.id.tv_order_title))
    }
}
