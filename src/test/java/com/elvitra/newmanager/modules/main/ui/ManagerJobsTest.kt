/*
 * Shared Robolectric helpers and three test classes that run manager, chat, media, push, upgrade
 * and location jobs end to end against TestBackend.server. The helpers build activities, click,
 * read text and visibility, and force RecyclerView layout. They also poll by alternating
 * main-looper idling with real sleeps, so replies from other threads can land. loginAs drives
 * PwdLoginActivity and opens many tests. The backend's private store is then read by reflection to
 * check what an action saved. Every class calls drainRequests after each test.
 */
package com.elvitra.newmanager.modules.main.ui

import com.elvitra.newmanager.*
import org.robolectric.*
import androidx.recyclerview.widget.*
import android.location.*
import android.view.*
import android.content.*
import android.app.*
import android.database.*
import com.elvitra.newmanager.modules.login.ui.*
import com.elvitra.newmanager.modules.team.ui.*
import com.tencent.imsdk.*
import com.syvara.core.photo.photopicker.*
import com.syvara.core.photo.photopicker.album.*
import com.syvara.core.util.*
import com.syvara.core.weight.*
import okhttp3.*
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore.AUTHORITY
import android.provider.MediaStore.Images.Media
import android.widget.*
import backend.BackendServer
import com.amap.api.services.help.Tip
import com.elvitra.newmanager.data.bean.UpgradeDataBean
import com.elvitra.newmanager.data.bean.task.PositionInfoVO
import com.elvitra.newmanager.data.bean.task.TaskRow
import com.elvitra.newmanager.data.bean.task.Time
import com.elvitra.newmanager.task.adapter.PositionAdapter
import com.elvitra.newmanager.modules.ensuresafe.ui.*
import com.elvitra.newmanager.modules.ensuresafe.ui.fragment.GateMainActivity
import com.elvitra.newmanager.modules.moveline.ui.PatrolLineManageActivity
import com.elvitra.newmanager.modules.task.ui.*
import com.elvitra.newmanager.task.adapter.TaskListAdapter
import com.elvitra.newmanager.tencent.chatMessageLayout.MChatLayout
import com.elvitra.newmanager.util.FileCacheManager
import com.elvitra.newmanager.service.*
import com.elvitra.newmanager.weight.UpgradeDialog
import com.fennolia.base.mediarecord.ui.VideoRecordActivity
import com.google.gson.JsonObject
import com.syvara.core.app.imageshow.ImagesActivity
import com.syvara.core.app.videoplayer.SimpleVideoPlayerActivity
import com.syvara.core.photo.photopicker.widget.Titlebar
import com.syvara.core.photo.photopicker.entity.Photo
import com.syvara.core.photo.photopicker.utils.SelectionManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import com.syvara.core.rx.bus.RequestManager
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.*
import media.lib.common.base.MediaResult
import media.select.event.bean.ChatEvent
import org.junit.Assert.*
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

val app get() = RuntimeEnvironment.getApplication()
/**
 * This runs the main-looper tasks that are already due, without moving the looper clock forward.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Backend replies come back on other threads, so each round first idles the main looper to run
 * posted callbacks and then sleeps for real. There are at most 100 rounds of 50 ms, about 5 s. The
 * function returns true as soon as done holds, otherwise the result of one last check.
 */
fun waitFor(done: () -> Boolean): Boolean {
    repeat(100) { idle(); if (done()) return true; Thread.sleep(50) }
    return done()
}

/**
 * setup() takes the activity through create, start, postCreate, resume and visible; a null intent
 * lets Robolectric supply a default one.
 */
inline fun <reified T : Activity> build(intent: Intent? = null) = Robolectric.buildActivity(T::class.java, intent).setup()
fun Activity.click(id: Int) = findViewById<View>(id).performClick()
fun View.click(id: Int) = findViewById<View>(id).performClick()
/**
 * This pops the next started-activity intent. Because the return type is non-null Intent, Kotlin
 * throws if nothing was started.
 */
fun Activity.next(): Intent = shadowOf(this).nextStartedActivity
/**
 * Intents that fail the predicate are consumed on the way. The sequence ends at the first null,
 * and first() then throws if nothing matched.
 */
fun Activity.next(first: (Intent) -> Boolean) = generateSequence { shadowOf(this).nextStartedActivity }.first(first)
/**
 * The !! throws for an intent that has no component set.
 */
val Intent.cls get() = component!!.className
/**
 * The same intent is returned, so the assertion can sit in the middle of a call chain.
 */
fun Intent.opens(c: Class<*>) = apply { assertEquals(c.name, cls) }
fun Activity.edit(id: Int, text: String) = findViewById<EditText>(id).setText(text)
fun Activity.check(id: Int) { findViewById<RadioButton>(id).isChecked = true }
/**
 * An unset adapter counts as 0, so waitFor polls can start before the adapter exists.
 */
fun RecyclerView.count() = adapter?.itemCount ?: 0
fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
fun Activity.text(id: Int) = window.decorView.text(id)
fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
fun Activity.shown(id: Int) = window.decorView.shown(id)
/**
 * This moves the main-looper clock forward five minutes and runs every task that becomes due,
 * which is how periodic work is triggered.
 */
fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
/**
 * The click goes to a view inside the content of the most recently shown PopupWindow.
 */
fun popup(id: Int) = shadowOf(app).latestPopupWindow.contentView.click(id)
fun toast() = ShadowToast.getTextOfLatestToast()
/**
 * The walk is depth-first pre-order, with the root first and then each child's subtree in index
 * order. A non-ViewGroup yields only itself.
 */
fun allViews(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())
fun grantMedia() = shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
    android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
/**
 * Each call writes 64 bytes, 0 through 63, into the cache directory, overwriting any file of the
 * same name, and returns the absolute path.
 */
fun tempFile(name: String): String = File(app.cacheDir, name).apply { writeBytes(ByteArray(64) { it.toByte() }) }.absolutePath

fun loginAs(phone: String, password: String = ""): Intent {
    TestBackend.server
    // GPS is reported as enabled before the login screen is built.
    shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    val login = build<PwdLoginActivity>().get()
    // The phone and password are not typed until a non-empty Token preference exists.
    waitFor { PreferenceHelper.getDefault().getString("Token", "").isNotEmpty() }
    login.edit(R.id.et_phone, phone)
    login.edit(R.id.et_password, password)
    login.click(R.id.btn_login)
    // endsWith("MainActivity") also matches PatrolMainActivity and GateMainActivity, so the same
    // wait serves every role. The result of waitFor is ignored here, and the next() call below
    // throws if nothing was started.
    waitFor { shadowOf(login).peekNextStartedActivity()?.component?.className?.endsWith("MainActivity") == true }
    return login.next()
}

/**
 * This logs in with the account that routes to MainActivity in homeListsTasks.
 */
fun manager() = loginAs("13800000003", "manager123")

fun rows(rv: RecyclerView): List<View> {
    // 1 shl 30 is MeasureSpec.EXACTLY, so the list is forced to 1080×20000. That height leaves
    // room for every row these tests bind, and each call lays the list out again before collecting
    // its attached children in layout order.
    rv.measure(View.MeasureSpec.makeMeasureSpec(1080, 1 shl 30), View.MeasureSpec.makeMeasureSpec(20000, 1 shl 30))
    rv.layout(0, 0, 1080, 20000)
    return (0 until rv.childCount).map { rv.getChildAt(it) }
}

fun backendField(name: String): Any {
    // The first reflective read takes the private "store" field of the server instance, and the
    // second takes the named field from that store. A wrong name throws NoSuchFieldException.
    val store = BackendServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(TestBackend.server)
    return store.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(store)
}

/**
 * The cast is unchecked, so a field of the wrong shape only fails once its values are used.
 */
@Suppress("UNCHECKED_CAST")
fun backendState(name: String) = backendField(name) as Map<String, JsonObject>

/**
 * The field is clicked to open the picker dialog. The date is set to January (month 0) of nextYear
 * on the given day, and the time to h:00; the positive button then confirms.
 */
private fun Activity.pickTime(field: Int, day: Int, h: Int) {
    click(field)
    val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    val views = allViews(dialog.window!!.decorView)
    views.filterIsInstance<DatePicker>().first().updateDate(nextYear, 0, day)
    views.filterIsInstance<TimePicker>().first().apply { currentHour = h; currentMinute = 0 }
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    idle()
}

/**
 * Dates in the following year keep the picked times in the future whenever the tests run.
 */
private val nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1

/** Lets the requests a test's screens started finish inside that test, not while the next test's app starts. */
fun drainRequests() {
    // This is the dispatcher of the app's shared OkHttp client, whose running and queued counts
    // are watched below.
    val dispatcher = com.syvara.core.app.net.HttpClientManager.getInstance().okHttpClient.dispatcher()
    // While any call is running or queued, each round sleeps 25 ms, for up to 200 rounds or about
    // 5 s.
    repeat(200) { if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0) return@repeat; Thread.sleep(25) }
    // The final sleep and idle let callbacks posted to the main thread by the last responses run
    // inside this test.
    Thread.sleep(50)
    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
}

@RunWith(RobolectricTestRunner::class)
class ManagerJobsTest {

    @After
    fun drain() = drainRequests()

    @Test
    fun homeListsTasks() {
        manager().opens(MainActivity::class.java)
        val main = build<MainActivity>().get()
        val list = main.findViewById<RecyclerView>(R.id.rv_task_list)
        assertTrue(waitFor { list.count() >= 3 })
        val all = rows(list)
        // The string template turns a row that lacks the title view into "null" instead of
        // failing, so first() can scan mixed row types.
        all.first { "${it.findViewById<TextView>(R.id.tv_order_title)?.text}" == "车库积水#工单#" }.performClick()
        assertEquals("wo-2", main.next().opens(DisposeWorkOrderActivity::class.java).getStringExtra("id"))
        all.first { it.findViewById<TextView>(R.id.tv_communication_title)?.text == "夜班交接沟通" }.performClick()
        assertEquals("wo-3", main.next().opens(SelectCommunicationPeopleActivity::class.java).getStringExtra("id"))
        main.click(R.id.tv_publish_task)
        main.next().opens(PublishTaskActivity::class.java)
        main.click(R.id.tv_line_manage)
        main.next().opens(PatrolLineManageActivity::class.java)
        // The second child of the bottom tab bar must show the fragment tagged tab_points.
        main.findViewById<ViewGroup>(R.id.btv_main_tab).getChildAt(1).performClick()
        idle()
        assertTrue(main.supportFragmentManager.findFragmentByTag("tab_points")!!.isVisible)
    }

    @Test
    fun agreeJoinRequest() {
        manager().opens(MainActivity::class.java)
        val list = build<MainActivity>().get().findViewById<RecyclerView>(R.id.rv_task_list)
        // This is a lambda so that each use lays the list out afresh and finds the row as it is
        // bound after the agree request.
        val join = { rows(list).first { it.findViewById<View>(R.id.tv_join_status) != null } }
        assertTrue(waitFor { list.count() >= 4 })
        join().click(R.id.btn_agree)
        assertTrue(waitFor { join().shown(R.id.tv_join_status) && join().text(R.id.tv_join_status) == "已同意" })
        // Agreeing sets join-1 to status 2 and adds project c-1 to user-5.
        assertEquals(2L, backendState("workOrders")["join-1"]!!.get("status").asLong)
        assertEquals("[\"c-1\"]", "${backendState("users")["user-5"]!!.get("projects")}")
    }

    @Test
    fun publishTask() {
        manager()
        // The lineKey extra line-1 is expected back in the saved task's lineKeys.
        val controller = build<PublishTaskActivity>(Intent().putExtra("lineKey", "line-1"))
        val publish = controller.get()
        // Start is January 5, 09:00, and end is January 5, 11:00, both in nextYear.
        publish.pickTime(R.id.tv_task_start_date, 5, 9)
        publish.pickTime(R.id.tv_task_end_date, 5, 11)
        publish.click(R.id.tv_add_people)
        val ask = shadowOf(publish).nextStartedActivityForResult
        val select = build<SelectTeammateActivity>(ask.intent).get()
        val list = select.findViewById<RecyclerView>(R.id.rv_teammate)
        waitFor { list.count() >= 3 }
        // `in` on a String is a substring test, so both names, each contained in the joined
        // string, match and are clicked.
        rows(list).filter { it.text(R.id.tv_teammate_name) in "李巡逻王门岗" }.forEach { it.performClick() }
        select.click(R.id.btn_add_team)
        shadowOf(publish).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(select).resultIntent)

        val people = { rows(publish.findViewById(R.id.rv_people)) }
        assertEquals(listOf("李巡逻", "王门岗"), people().map { it.text(R.id.tv_people_name) })
        // Deleting the second person leaves only 李巡逻, which is why userKeys below holds one key.
        people()[1].click(R.id.iv_delete_people)
        assertEquals(1, people().size)

        publish.click(R.id.btn_publish)
        assertTrue(waitFor { publish.isFinishing })
        val task = backendState("tasks").values.last()
        // The saved planStartTime must equal the local-time epoch milliseconds of January 5, 09:00
        // in nextYear.
        assertEquals(SimpleDateFormat("yyyy-MM-dd HH").parse("$nextYear-01-05 09")!!.time, task.get("planStartTime").asLong)
        assertEquals("[\"user-1\"] [\"line-1\"]", "${task.get("userKeys")} ${task.get("lineKeys")}")
        controller.pause().stop().destroy()
        // Once the screen is destroyed, the last dialog it showed must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun publishChecks() {
        val publish = build<PublishTaskActivity>().get()
        // Each step adds one more input, and the toast names the next missing rule. With nothing
        // set the start time is asked for. With a start of the 6th at 09:00 the end is asked for.
        // An end of the 5th at 09:00 is earlier than the start. An end of the 6th at 09:00 equals
        // the start and passes, which leaves the missing executor.
        val checks = listOf<Pair<() -> Unit, String>>({ } to "请选择开始时间",
            { publish.pickTime(R.id.tv_task_start_date, 6, 9) } to "请选择结束时间",
            { publish.pickTime(R.id.tv_task_end_date, 5, 9) } to "开始时间不能晚于结束时间",
            { publish.pickTime(R.id.tv_task_end_date, 6, 9) } to "请添加执行人")
        for ((step, message) in checks) {
            step()
            publish.click(R.id.btn_publish)
            assertEquals(message, toast())
        }
        assertFalse(publish.isFinishing)
    }

    @Test
    fun workOrderWithMedia() {
        manager()
        grantMedia()
        val order = build<DisposeWorkOrderActivity>(Intent().putExtra("id", "wo-1")).get()
        val uploads = { allViews(order.findViewById(R.id.fl_container)).filterIsInstance<UploadImageView>() }
        order.click(R.id.iv_add_pic)
        popup(R.id.tv_media_album)
        // The picker callback is called directly with two files, standing in for the album screen.
        PhotoPicker.getInstance().callback.onResult(false, mutableListOf(tempFile("a.jpg"), tempFile("b.jpg")))
        assertTrue(waitFor { uploads().size == 2 })
        order.click(R.id.iv_add_pic)
        popup(R.id.tv_media_album)
        // With two pictures attached, the limit offered for the next pick is 7.
        assertEquals(7, PhotoPicker.getInstance().maxCount)

        order.click(R.id.iv_add_pic)
        popup(R.id.tv_media_camera)
        val camera = shadowOf(order).nextStartedActivityForResult.intent.opens(VideoRecordActivity::class.java)
        // mediaType 0 with a video and a cover returns the camera result that adds the third
        // upload.
        shadowOf(order).receiveResult(camera, Activity.RESULT_OK, Intent().putExtra("mediaType", 0)
            .putExtra("videoExtra", tempFile("v.mp4")).putExtra("imgExtra", tempFile("v.jpg")))
        assertTrue(waitFor { uploads().size == 3 })
        // After three uploads the add button is hidden.
        assertFalse(order.shown(R.id.iv_add_pic))

        val (first, second, video) = uploads()
        second.performClick()
        // Intents started before the image pager are skipped until ImagesActivity is found.
        val pager = order.next { it.cls == ImagesActivity::class.java.name }
        assertEquals(1, pager.getIntExtra("cur_position", -1))
        // The URL list is copied so it can be compared after the first picture is deleted.
        val urls = ArrayList(pager.getStringArrayListExtra("image_attr")!!)
        first.click(R.id.iv_delete)
        second.performClick()
        val after = order.next { true }
        // After the first picture is deleted, the second sits at index 0 and the pager receives
        // only its URL.
        assertEquals("0 ${listOf(urls[1])}", "${after.getIntExtra("cur_position", -1)} ${after.getStringArrayListExtra("image_attr")}")
        video.performClick()
        assertTrue(order.next { true }.opens(SimpleVideoPlayerActivity::class.java).getStringExtra("video_url")!!.endsWith(".mp4"))

        order.check(R.id.rb_end)
        order.edit(R.id.et_reason, "已修好")
        order.click(R.id.btn_submit)
        assertTrue(waitFor { order.isFinishing })
        val wo = backendState("workOrders")["wo-1"]!!
        val node = wo.getAsJsonArray("nodes").last().asJsonObject
        // The last node must carry the remark, the single remaining picture URL, and work-order
        // status 2.
        assertEquals("已修好 ${listOf(urls[1])} 2", "${node.get("remark").asString} ${node.getAsJsonArray("pictures").map { it.asString }} ${wo.get("status")}")
        assertTrue(node.get("videoUrl").asString.endsWith(".mp4"))
    }

    @Test
    fun workOrderChecksAndReassign() {
        manager()
        val order = build<DisposeWorkOrderActivity>(Intent().putExtra("id", "wo-2")).get()
        order.click(R.id.btn_submit)
        assertEquals("请先选择处理结果", toast())
        order.check(R.id.rb_end)
        // A reason of only spaces is rejected like an empty one.
        order.edit(R.id.et_reason, "   ")
        order.click(R.id.btn_submit)
        assertEquals("请填写处理结果", toast())
        order.check(R.id.rb_change)
        order.edit(R.id.et_reason, "转交")
        order.click(R.id.btn_submit)
        assertTrue(waitFor { order.isFinishing })
        val wo = backendState("workOrders")["wo-2"]!!
        // Reassigning stores result "2" as a JSON string on the node, puts the order back to
        // status 1, and sets memberKey to user-3.
        assertEquals("\"2\" 1 \"user-3\"", "${wo.getAsJsonArray("nodes").last().asJsonObject.get("result")} ${wo.get("status")} ${wo.get("memberKey")}")
    }

    @Test
    fun mapLocation() {
        val location = build<MapLocationActivity>().get()
        // The toolbar's right button confirms the location; with an empty search field it shows a
        // toast instead.
        val done = location.btnRoolbarRight
        done.performClick()
        assertEquals("请输入所在位置", toast())
        location.edit(R.id.et_location_search, "东门")
        idle()
        // The input-tips callback is called directly with two tips and code 1000 instead of
        // waiting for a real search.
        location.onGetInputtips(mutableListOf(Tip("东门岗亭", "", ""), Tip("东门停车场", "", "")), 1000)
        val tips = rows(location.findViewById(R.id.rv_location_poi))
        // Tapping the second tip copies its name into the search field, and the confirm button
        // returns it as input_address.
        tips[1].performClick()
        assertEquals("东门停车场", location.text(R.id.et_location_search))
        done.performClick()
        assertEquals("东门停车场", shadowOf(location).resultIntent.getStringExtra("input_address"))
    }

    @Test
    fun taskRowTypes() {
        val host = build<PublishTaskActivity>().get()
        // Every field except type, status and from is fixed, and the key "k$type$status" keeps the
        // rows apart.
        fun row(type: Int, status: Int, from: Int = 1) = TaskRow(null, null, null, "", "", "k$type$status", status, "",
            null, status, "工单", type, "标题$type", 0L, null, "张三", "13812345678", null, from, "处理中", null)
        val adapter = TaskListAdapter()
        val list = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host); this.adapter = adapter }
        // The data holds three type-0 rows with statuses 1, 2 and 3, a type-1 row with from 2, and
        // a type-2 row.
        adapter.setNewData(listOf(row(0, 1), row(0, 2), row(0, 3), row(1, 0, from = 2), row(2, 0)))
        val shown = rows(list)
        // Only the status-1 join row offers the agree button.
        assertEquals(listOf(true, false, false), shown.take(3).map { it.shown(R.id.btn_agree) })
        // The join rows with statuses 2 and 3 show their labels instead.
        assertEquals(listOf("已同意", "已拒绝"), shown.subList(1, 3).map { it.text(R.id.tv_join_status) })
        // The type-1 row shows the phone as "138" followed by eight asterisks, along with its
        // status text.
        assertEquals("138******** 处理中", shown[3].text(R.id.tv_order_user_phone) + " " + shown[3].text(R.id.tv_task_status))
        assertEquals("标题2", shown[4].text(R.id.tv_communication_title))
    }

    @Test
    fun positionRowRebound() {
        val host = build<PublishTaskActivity>().get()
        val adapter = PositionAdapter(R.layout.item_position, listOf(PositionInfoVO("", "", "东门", listOf(Time("08:00", "10:00")), "p-1", "mg"),
            PositionInfoVO("", "", "巡逻", emptyList(), "p-2", "xl")))
        val holder = adapter.createViewHolder(FrameLayout(host), 0)
        // The same holder is bound first to the position with one time range and then to one with
        // none. The inner list must end up empty, so nothing is left over from the first bind.
        adapter.bindViewHolder(holder, 0)
        adapter.bindViewHolder(holder, 1)
        assertEquals(0, holder.itemView.findViewById<RecyclerView>(R.id.recyclerView).count())
    }
}

/**
 * This callback ignores every TUIKit login and logout outcome, which the tests check through
 * TIMManager instead.
 */
private val ignore = object : IUIKitCallBack {
    override fun onSuccess(data: Any?) {}
    override fun onError(module: String?, errCode: Int, errMsg: String?) {}
}

private fun imLogin(user: String?) {
    // null logs the IM user out; otherwise it logs the user in with a fixed signature.
    if (user == null) TUIKit.logout(ignore) else TUIKit.login(user, "sig", ignore)
    idle()
}

private val group = TIMConversationType.Group
/**
 * This delivers one incoming text message into the conversation with peer, sent by from, in a
 * group conversation unless another type is given.
 */
private fun deliver(peer: String, from: String, type: TIMConversationType = group) {
    TIMManager.getInstance().deliverMessage(type, peer, from, TIMMessage.text("在吗"))
    idle()
}

/**
 * The cast throws when an intent has no chatInfo extra.
 */
private val Intent.chat get() = getSerializableExtra("chatInfo") as ChatInfo

@RunWith(RobolectricTestRunner::class)
class TeamChatJobsTest {

    @After
    fun drain() = drainRequests()

    @Test
    fun groupCall() {
        manager()
        val select = build<SelectCommunicationPeopleActivity>(Intent().putExtra("id", "wo-3")).get()
        val list = select.findViewById<RecyclerView>(R.id.rv_teammate)
        waitFor { list.count() >= 3 }
        val people = rows(list)
        // The first teammate listed is 李巡逻, and the action button reads 呼叫.
        assertEquals("李巡逻 呼叫", people[0].text(R.id.tv_teammate_name) + " " + select.text(R.id.btn_add_team))
        people[0].performClick()
        people.first { it.text(R.id.tv_teammate_name) == "王门岗" }.performClick()
        select.click(R.id.btn_add_team)
        waitFor { shadowOf(select).peekNextStartedActivity() != null }
        val chat = select.next().opens(ChatActivity::class.java).chat
        assertEquals("夜班交接沟通 Group", "${chat.chatName} ${chat.type}")
        // The new group's members are user-3 first, then the two picked teammates in click order.
        assertEquals("[\"user-3\",\"user-1\",\"user-2\"]", "${backendState("groups")[chat.id]!!.get("memberKeys")}")
    }

    @Test
    fun teammateSelection() {
        // Without a login the list stays empty once the loading dialog closes.
        val failed = build<SelectTeammateActivity>().get()
        assertTrue(waitFor { !ShadowDialog.getLatestDialog().isShowing })
        assertEquals(0, failed.findViewById<RecyclerView>(R.id.rv_teammate).count())

        manager()
        val select = build<SelectTeammateActivity>().get()
        val list = select.findViewById<RecyclerView>(R.id.rv_teammate)
        assertTrue(waitFor { list.count() >= 3 })
        val (a, b) = rows(list)
        // Clicking a, then b, then a leaves only b selected, so the button shows. Deselecting b
        // then leaves nothing, and the button hides.
        a.performClick(); b.performClick(); a.performClick()
        assertTrue(select.shown(R.id.btn_add_team))
        b.performClick()
        assertFalse(select.shown(R.id.btn_add_team))
    }

    @Test
    fun chat() {
        manager()
        // The IM user is logged out first, so opening ChatActivity has to log user-3 in itself.
        imLogin(null)
        // The nanoTime suffix gives each run a conversation with no earlier messages.
        val peer = "g-chat-" + System.nanoTime()
        val controller = build<ChatActivity>(Intent().putExtra("chatInfo", ChatInfo().apply {
            type = group; id = peer; chatName = "群" }))
        val chat = controller.get()
        idle()
        assertEquals("user-3 群", TIMManager.getInstance().loginUser + " " + chat.text(R.id.toolbar_title))
        val layout = allViews(chat.window.decorView).filterIsInstance<MChatLayout>().single()
        val input = allViews(layout.inputLayout)
        input.filterIsInstance<EditText>().single().setText("收到")
        input.filterIsInstance<Button>().first { it.text == "发送" }.performClick()
        val messages = layout.messageLayout.messages
        assertEquals("收到", messages.last().extra)

        grantMedia()
        val more = input.filterIsInstance<Button>().first { it.text == "+" }
        more.performClick()
        popup(R.id.tv_media_album)
        val picture = tempFile("chat.jpg")
        PhotoPicker.getInstance().callback.onResult(false, mutableListOf(picture))
        assertEquals(picture, messages.last().timMessage.snapshotPath)
        more.performClick()
        popup(R.id.tv_media_camera)
        shadowOf(chat).nextStartedActivityForResult.intent.opens(VideoRecordActivity::class.java)
        // The static lastClickTime in ClickUtils is set to zero before the posted media result, so
        // its handling starts with no recorded click.
        ClickUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        val cover = tempFile("cover.jpg")
        // The recorder result posted on the bus becomes a video message that carries its path and
        // cover.
        RequestManager.getInstance().post(MediaResult(cover, "/sdcard/clip.mp4", 0))
        val video = messages.last().timMessage
        assertEquals("${TIMMessage.ELEM_VIDEO} /sdcard/clip.mp4 $cover", "${video.elemType} ${video.path} ${video.snapshotPath}")

        // Laying out the message list creates the holder at position 0 used below.
        rows(layout.messageLayout)
        val row = layout.messageLayout.findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup
        (0 until row.childCount).map { row.getChildAt(it) }.first { it !is ImageView }.performLongClick()
        assertEquals("复制", ShadowPopupMenu.getLatestPopupMenu().menu.getItem(0).title)

        controller.recreate()
        val reopened = allViews(controller.get().window.decorView).filterIsInstance<MChatLayout>().single().messageLayout.messages
        // After recreate, the text, picture and video messages are all still listed.
        assertEquals(3, reopened.size)
        ClickUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        RequestManager.getInstance().post(ChatEvent(1, picture, ""))
        assertEquals(picture, reopened.last().timMessage.snapshotPath)
        controller.pause().stop().destroy()
        deliver(peer, "user-1")
        // A message delivered after the screen is destroyed counts as one unread message.
        assertEquals(1L, TIMManager.getInstance().getConversation(group, peer).unreadMessageNum)
    }

    @Test
    fun guardMessageReachesTheManager() {
        imLogin("user-3")
        // Every conversation is marked read, so the unread badge checked later starts at zero.
        TIMManager.getInstance().conversationList.forEach { it.setReadMessage() }
        loginAs("13800000001", "patrol123")
        // The patrol account is logged out of IM, so the chat screen logs in as that user before
        // sending.
        imLogin(null)
        val toBoss = build<ChatActivity>(Intent().putExtra("chatInfo", ChatInfo().apply { type = TIMConversationType.C2C; id = "user-3" }))
        idle()
        val input = allViews(allViews(toBoss.get().window.decorView).filterIsInstance<MChatLayout>().single().inputLayout)
        input.filterIsInstance<EditText>().single().setText("主管，东门道闸坏了")
        input.filterIsInstance<Button>().first { it.text == "发送" }.performClick()
        toBoss.pause().stop().destroy()

        manager()
        imLogin(null)
        val list = build<MainActivity>().get().findViewById<ConversationListLayout>(R.id.cl_layout)
        assertTrue(waitFor { TIMManager.getInstance().loginUser == "user-3" && list.count() > 0 })
        val row = rows(list).first { allViews(it).any { v -> v is TextView && v.text == "user-1" } }
        // The manager's row for user-1 must show the message text and an unread count of 1.
        assertTrue(allViews(row).map { "${(it as? TextView)?.text}" }.containsAll(listOf("主管，东门道闸坏了", "1")))
        row.performClick()
        val chat = build<ChatActivity>(shadowOf(app).nextStartedActivity.opens(ChatActivity::class.java))
        val messages = allViews(chat.get().window.decorView).filterIsInstance<MChatLayout>().single().messageLayout.messages
        assertEquals("主管，东门道闸坏了", messages.last().extra)
        chat.pause().stop().destroy()
    }

    @Test
    fun forcedOfflineOpensTheReloginPrompt() {
        manager()
        imLogin("user-3")
        // Forcing the user offline must start LogoutDialogActivity and clear loginUser until the
        // relogin button logs user-3 in again.
        TIMManager.getInstance().forceOffline(false)
        idle()
        val prompt = build<LogoutDialogActivity>(shadowOf(app).nextStartedActivity.opens(LogoutDialogActivity::class.java)).get()
        assertEquals(null, TIMManager.getInstance().loginUser)
        prompt.click(R.id.btn_relogin)
        assertTrue(waitFor { TIMManager.getInstance().loginUser == "user-3" && prompt.isFinishing })
        assertEquals("登录成功", toast())
    }

    @Test
    fun chatWithoutInfo() {
        imLogin("user-3")
        // An intent without chatInfo sends the user to SplashActivity.
        val chat = build<ChatActivity>(Intent().putExtra("phone", "1")).get()
        chat.next().opens(SplashActivity::class.java)
    }

    @Test
    fun chatLoginFails() {
        manager()
        imLogin(null)
        // An empty im_sign makes the chat login fail. The chat screen then toasts and finishes,
        // and MainActivity shows the same toast.
        PreferenceHelper.getDefault().putString("im_sign", "")
        val chat = build<ChatActivity>(Intent().putExtra("chatInfo", ChatInfo().apply { type = group; id = "g-1" })).get()
        idle()
        assertEquals("聊天登录失败 true", "${toast()} ${chat.isFinishing}")
        ShadowToast.reset()
        build<MainActivity>()
        idle()
        assertTrue(ShadowToast.showedToast("聊天登录失败"))
    }

    @Test
    fun conversationList() {
        manager()
        val peer = "g-list-" + System.nanoTime()
        TIMManager.getInstance().conversationList.forEach { it.setReadMessage() }
        // The message arrives before the IM login, so the list and the tab dot must pick it up
        // from the stored conversation.
        deliver(peer, "user-1")
        imLogin(null)
        val home = build<MainActivity>()
        val main = home.get()
        val list = main.findViewById<ConversationListLayout>(R.id.cl_layout)
        assertTrue(waitFor { TIMManager.getInstance().loginUser != null && list.count() > 0 })
        val tab = main.findViewById<LinearLayout>(R.id.ll_task_tabs).getChildAt(1)
        assertTrue(tab.shown(R.id.v_tab_dot))
        rows(list).first { allViews(it).any { v -> v is TextView && v.text == peer } }.performClick()
        val open = shadowOf(app).nextStartedActivity.opens(ChatActivity::class.java)
        assertEquals(peer, open.chat.id)
        build<ChatActivity>(open).pause().stop().destroy()
        // Pausing and resuming the home after the chat was opened must clear the dot.
        home.pause().resume()
        assertFalse(tab.shown(R.id.v_tab_dot))
    }

    @Test
    fun newMessageCard() {
        // Each pair gives a login and the home that shows the new-message card.
        for ((phone, password, home) in listOf(Triple("13800000001", "patrol123", PatrolMainActivity::class.java),
            Triple("13800000002", "gate123", GateMainActivity::class.java))) {
            loginAs(phone, password)
            val controller = Robolectric.buildActivity(home).setup()
            val screen = controller.get()
            assertFalse(screen.shown(R.id.cv_new_msg))
            // A C2C message from user-3 shows the card, and tapping it opens the chat with user-3.
            deliver("user-3", "user-3", TIMConversationType.C2C)
            assertTrue(screen.shown(R.id.cv_new_msg))
            screen.click(R.id.cv_new_msg)
            assertEquals("user-3", screen.next().opens(ChatActivity::class.java).chat.id)
            controller.pause().stop().destroy()
        }
    }
}

/**
 * The list is kept only when the pick was not cancelled, so a cancel leaves result null.
 */
private class Picked : PhotoSelectCallback {
    var result: List<String>? = null
    override fun onPhotoPath(path: String) {}
    override fun onResult(cancel: Boolean, list: MutableList<String>) { if (!cancel) result = list }
}

/**
 * Registered under the MediaStore authority, so the album's image queries read the rows inserted
 * by the album test.
 */
class MediaRows : ContentProvider() {
    private val rows = mutableListOf<ContentValues>()
    override fun onCreate() = true
    override fun insert(uri: Uri, values: ContentValues?): Uri { rows += values!!; return uri }
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
        MatrixCursor(projection).apply {
            // Rows come back newest DATE_ADDED first, with only the requested columns in
            // projection order. A null projection throws here.
            rows.sortedByDescending { it.getAsLong(Media.DATE_ADDED) }.forEach { r -> addRow(projection!!.map { r.get(it) }) }
        }
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

@Suppress("UNCHECKED_CAST")
private fun locations() = ArrayList(backendField("locations") as List<JsonObject>)

@RunWith(RobolectricTestRunner::class)
class MediaPushUpgradeJobsTest {

    @After
    fun drain() = drainRequests()

    @Test
    fun album() {
        val host = build<PublishTaskActivity>().get()
        PhotoPicker.create().setMaxCount(2).checkPermissionAndOpen(host, Picked())
        idle()
        val ask = shadowOf(host).lastRequestedPermission
        // -1 is PackageManager.PERMISSION_DENIED for all three permissions, so no album screen may
        // start.
        host.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, IntArray(3) { -1 })
        idle()
        assertFalse(generateSequence { shadowOf(host).nextStartedActivity }.any { "Album" in "${it.component}" })

        grantMedia()
        val (a, b, c) = listOf("a.jpg", "b.jpg", "c.jpg").map { tempFile(it) }
        Robolectric.buildContentProvider(MediaRows::class.java).create(AUTHORITY)
        // a and b go in the Camera bucket and c in WeiXin, with DATE_ADDED values 300, 200 and
        // 100.
        listOf(Triple(a, "Camera", 300), Triple(b, "Camera", 200), Triple(c, "WeiXin", 100)).forEach { (path, folder, added) ->
            app.contentResolver.insert(Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put(Media.DATA, path); put(Media.BUCKET_ID, folder.lowercase()); put(Media.BUCKET_DISPLAY_NAME, folder); put(Media.DATE_ADDED, added)
            })
        }
        val picked = Picked()
        PhotoPicker.create().setMaxCount(2).checkPermissionAndOpen(host, picked)
        val album = build<AlbumActivity>(host.next().opens(AlbumActivity::class.java)).get()
        val grid = album.findViewById<RecyclerView>(R.id.rv_photos)
        assertTrue(waitFor { grid.count() == 3 })
        // This opens the folder popup and clicks list item i in it.
        val folder = { i: Int ->
            album.click(R.id.button)
            allViews(shadowOf(app).latestPopupWindow.contentView).filterIsInstance<ListView>().single().performItemClick(null, i, 0)
        }
        folder(1)
        // In folder 1 the label reads weixin and the grid holds 2 cells.
        assertEquals("weixin 2", album.text(R.id.button) + " " + grid.count())
        rows(grid)[1].click(R.id.v_selected)
        folder(0)
        val cells = rows(grid)
        cells[1].click(R.id.v_selected)
        cells[2].click(R.id.v_selected)
        // c and a are already picked, so a third pick is refused with the max-count toast for 2.
        assertEquals(app.getString(R.string.__picker_over_max_count, 2), toast())

        cells[2].click(R.id.iv_photo)
        val opened = build<BigImageActivity>(album.next()).get()
        // The image opened from the third cell is shown as 2 / 3 and is not marked selected.
        assertTrue(waitFor { opened.findViewById<Titlebar>(R.id.titlebar).tvLeft.text.toString() == "2 / 3" })
        assertFalse(opened.findViewById<View>(R.id.v_selected).isSelected)
        album.findViewById<Titlebar>(R.id.titlebar).tvRight.performClick()
        // The confirmed result keeps the order of selection, c before a.
        assertEquals(listOf(c, a), picked.result)
        assertTrue(album.isFinishing)
    }

    @Test
    fun previewWithStyle() {
        // The selected colour of the style is expected as the status bar background of the
        // preview.
        SelectionManager.create().style = object : PhotoStyle() { override fun getSelectedColor() = Color.RED }
        PhotoPreview.create().setPhotos(listOf(Photo(tempFile("p.jpg")))).preview(app, Picked())
        val pager = Robolectric.buildActivity(PhotoPagerActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        assertEquals(Color.RED, (pager.get().findViewById<View>(R.id.status_bg_view).background as ColorDrawable).color)
        pager.destroy()
    }

    @Test
    fun recorderResult() {
        val posted = mutableListOf<MediaResult>()
        val sub = RequestManager.getInstance().observe(MediaResult::class.java).subscribe { posted += it }
        for (type in listOf(0, 1)) {
            val rec = build<VideoRecordActivity>().get()
            rec.mediaType = type; rec.videoPath = tempFile("clip$type.mp4"); rec.imagePath = tempFile("cover$type.jpg")
            rec.click(R.id.iv_record_confirm)
            val result = shadowOf(rec).resultIntent
            // Confirming both posts a MediaResult and sets a result intent carrying the same three
            // values.
            assertEquals(MediaResult(rec.imagePath, rec.videoPath, type), posted.last())
            assertEquals(posted.last(), MediaResult(result.getStringExtra("imgExtra"), result.getStringExtra("videoExtra"), result.getIntExtra("mediaType", -1)))
            // The video file remains afterwards only when mediaType is 0.
            assertEquals(type == 0, File(rec.videoPath).exists())
        }
        sub.dispose()
    }

    @Test
    fun navigator() {
        Navigator.startImagesActivity(1, arrayListOf("http://h/1.jpg", "http://h/2.jpg", "http://h/3.jpg"))
        val images = build<ImagesActivity>(shadowOf(app).nextStartedActivity).get()
        // Start index 1 of three URLs shows as 2 / 3.
        assertEquals("2 / 3", images.findViewById<TextView>(R.id.tv_images_indicator).text.toString())
        Navigator.startVideoPlayer(images, "http://h/v.mp4")
        val player = build<SimpleVideoPlayerActivity>(images.next()).get()
        val video = shadowOf(player.findViewById<VideoView>(R.id.vv_video_player))
        assertEquals("http://h/v.mp4", video.videoPath)
        video.onPreparedListener.onPrepared(null)
        // Once the player is prepared, it starts the video.
        assertEquals(ShadowVideoView.START, video.currentVideoState)
    }

    @Test
    fun pushNotification() {
        val nm = app.getSystemService(NotificationManager::class.java)
        listOf("login_patrol" to PatrolMainActivity::class.java, "login_gate" to GateMainActivity::class.java,
            "login_manager" to MainActivity::class.java, "" to LoginActivity::class.java).forEachIndexed { i, (type, home) ->
            PreferenceHelper.getDefault().putString("login_type", type)
            // Even rounds send "message" and odd rounds "notification", so both broadcast types
            // are covered.
            app.sendBroadcast(Intent("com.alibaba.sdk.android.push.RECEIVE").putExtra("type", if (i % 2 == 0) "message" else "notification")
                .putExtra("title", "提醒$i").putExtra("content", "c").putExtra("summary", "c"))
            idle()
            // single() holds only if each broadcast leaves exactly one posted notification.
            val shown = shadowOf(nm).allNotifications.single()
            assertEquals("提醒$i", shown.extras.getString(Notification.EXTRA_TITLE))
            // The content intent opens the home stored as login_type, and an empty type leads to
            // LoginActivity.
            assertEquals(home.name, shadowOf(shown.contentIntent).savedIntent.cls)
        }
    }

    @Test
    fun upgrade() {
        manager()
        build<MainActivity>()
        val url = TestBackend.server.baseUrl + "/app/apk/newmanager-100.apk"
        val apk = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body()!!.bytes()
        val file = File(FileCacheManager.apkPath, "hejia.apk").apply { parentFile!!.mkdirs() }
        // For example, a 1000-byte APK gives half 500: the file is preset to 500 zero bytes.
        val half = apk.size / 2
        // With "$half" stored under the URL, the download resumes, so the file is the zero prefix
        // plus the second half of the APK. With "" stored, the whole APK is written over it.
        for (stored in listOf("$half", "")) {
            file.writeBytes(ByteArray(half))
            PreferenceHelper.getDefault().putString(url, stored)
            var seen: Pair<Long, Boolean>? = null
            val sub = RequestManager.getInstance().observe(UpgradeDataBean::class.java)
                .subscribe { seen = file.length() to (Looper.myLooper() == Looper.getMainLooper()) }
            Robolectric.buildService(UpgradeApkService::class.java).create().startCommand(0, 1)
            assertTrue(waitFor { seen != null })
            sub.dispose()
            assertEquals(apk.size.toLong() to true, seen)
            val expected = if (stored.isEmpty()) apk else ByteArray(half) + apk.copyOfRange(half, apk.size)
            assertArrayEquals(expected, file.readBytes())
            // Each round ends with the upgrade dialog showing.
            ShadowDialog.getLatestDialog().let { assertTrue(it is UpgradeDialog && it.isShowing) }
        }
    }

    @Test
    fun upgradeRelaunch() {
        manager()
        build<MainActivity>()
        val file = File(FileCacheManager.apkPath, "hejia.apk").apply { delete() }
        var seen: UpgradeDataBean? = null
        for (launch in 1..2) {
            seen = null
            val sub = RequestManager.getInstance().observe(UpgradeDataBean::class.java).subscribe { seen = it }
            Robolectric.buildService(UpgradeApkService::class.java).create().startCommand(0, 1)
            assertTrue(waitFor { seen != null })
            sub.dispose()
            // The timestamp 1000 is set after the first download, so the second launch must leave
            // the file untouched for lastModified to stay 1000.
            if (launch == 1) file.setLastModified(1000)
        }
        assertEquals(1000L, file.lastModified())
        // apkPath keeps the files folder of the first test that read it; the installer is asked for this test's one.
        seen!!.apkUrl = File(FileCacheManager.getApkFolder(app), "hejia.apk").path
        UpgradeDialog(app, seen!!).findViewById<View>(R.id.tv_upgrade_confirm)!!.performClick()
        val install = shadowOf(app).nextStartedActivity
        // Confirming starts an ACTION_VIEW intent with a content URI for the installer.
        assertEquals("${Intent.ACTION_VIEW} content", "${install.action} ${install.data!!.scheme}")
    }

    @Test
    fun locationReport() {
        loginAs("13800000001", "patrol123")
        // A patrol login starts SubmitLocationService.
        assertEquals(SubmitLocationService::class.java.name, shadowOf(app).nextStartedService.cls)
        val reports = { locations().count { it.get("userKey").asString == "user-1" } }
        val before = reports()
        val lm = shadowOf(app.getSystemService(LocationManager::class.java))
        val clients = { lm.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size }
        val service = Robolectric.buildService(SubmitLocationService::class.java).create()
        idle()
        // The service registers one GPS listener, and five minutes later there is still only one.
        assertEquals(1, clients())
        later()
        assertEquals(1, clients())
        // The simulated fix produces one report for user-1 with its coordinates, and another five
        // minutes produce a second report.
        lm.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 30.2741; longitude = 120.1551 })
        assertTrue(waitFor { reports() == before + 1 })
        assertEquals("30.2741 120.1551", locations().last().let { "${it.get("latitude").asDouble} ${it.get("longitude").asDouble}" })
        later()
        assertTrue(waitFor { reports() == before + 2 })

        // With Token set to "expired", the next timed round stops the service and starts
        // LoginActivity.
        PreferenceHelper.getDefault().putString("Token", "expired")
        later()
        assertTrue(waitFor { shadowOf(service.get()).isStoppedBySelf })
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.any { it.cls == LoginActivity::class.java.name })
        service.destroy()

        val loggedOut = Robolectric.buildService(SubmitLocationService::class.java).create()
        idle()
        // A service created while Token still holds that value stops itself at once.
        assertTrue(shadowOf(loggedOut.get()).isStoppedBySelf)
        loggedOut.destroy()
    }
}
