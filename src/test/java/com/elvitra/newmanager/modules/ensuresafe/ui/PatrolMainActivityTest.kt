package com.elvitra.newmanager.modules.ensuresafe.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvitra.newmanager.Duty
import com.elvitra.newmanager.R
import com.elvitra.newmanager.modules.ensuresafe.ui.fragment.TaskTrackFragment
import com.elvitra.newmanager.modules.login.ui.LoginActivity
import com.elvitra.newmanager.modules.login.ui.ReWritePasswordActivity
import com.elvitra.newmanager.modules.main.ui.CommonWebviewActivity
import com.elvitra.newmanager.modules.team.ui.ChatActivity
import com.elvitra.newmanager.weight.DelayReasonDialog
import com.elvitra.newmanager.weight.PointsDialog
import com.syvara.core.ui.dialog.MessageDialog
import com.syvara.core.util.PreferenceHelper
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PatrolMainActivityTest {
    private var guard: Duty.Session? = null

    @After
    fun leave() {
        Duty.closeAll()
        Duty.offDuty(guard)
    }

    private fun open(s: Duty.Session): PatrolMainActivity {
        guard = s
        Duty.signIn(s)
        Duty.allowLocation()
        Duty.serveLocationService()
        Duty.moveTo(30.2812, 120.1633)
        return Duty.launch(PatrolMainActivity::class.java)
    }

    private fun PatrolMainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun scans(key: String) = Duty.task(key).getAsJsonObject("scans").size()

    @Test
    fun scansOutdoorAndIndoorPointsShowsProgressAndSubmitsTheTask() {
        val duty = Duty.onDuty(listOf(0, 1, 1))
        val a = open(duty.guard)
        val track = a.supportFragmentManager.findFragmentById(R.id.frame_main) as TaskTrackFragment
        Duty.waitFor("task") { a.text(R.id.tv_project) == "锦绣家园" && track.map!!.mapScreenMarkers.size == 3 }

        Duty.scan(a, a.findViewById(R.id.tv_scan), Duty.point(0, duty.qrs[0]))
        Duty.waitFor("outdoor clock-in") { scans(duty.taskKey) == 1 }
        Duty.scan(a, a.findViewById(R.id.tv_scan), Duty.point(1, duty.qrs[1]))
        val stairs = a.findViewById<RecyclerView>(R.id.rv_stairs)
        Duty.waitFor("floors") { scans(duty.taskKey) == 2 && stairs.visibility == View.VISIBLE && stairs.adapter!!.itemCount == 1 }
        Duty.waitFor("countdown") { a.findViewById<View>(R.id.cd_task_time).visibility == View.VISIBLE }
        assertEquals("1", a.text(R.id.tv_hour))
        Duty.row(stairs, 0).performClick()
        val points = ShadowDialog.getLatestDialog() as PointsDialog
        val rows = points.findViewById<RecyclerView>(R.id.rv_points)!!
        assertEquals(listOf("已打卡", "未打卡"), (0..1).map { Duty.row(rows, it).findViewById<TextView>(R.id.tv_point_status).text.toString() }.sorted())

        Duty.scan(a, a.findViewById(R.id.tv_scan), Duty.point(1, duty.qrs[2]))
        Duty.waitFor("submitted") { Duty.task(duty.taskKey)["status"].asInt == 2 }
        assertTrue(ShadowDialog.getLatestDialog() is MessageDialog)
    }

    @Test
    fun opensWebLinksAndSaysWhenThereIsNoTask() {
        val a = open(Duty.register())
        Duty.scan(a, a.findViewById(R.id.tv_scan), "/security/exit?code=1")
        assertEquals(Duty.baseUrl + "//security/exit?code=1", shadowOf(a).nextStartedActivity.getStringExtra("url"))
        Duty.scan(a, a.findViewById(R.id.tv_scan), "/security/guest?code=2")
        assertEquals(CommonWebviewActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        Duty.scan(a, a.findViewById(R.id.tv_scan), Duty.point(1, "qr-none"))
        assertEquals("未查询到相关任务", ShadowToast.getTextOfLatestToast())
        guard = null
    }

    @Test
    fun menuBossMessagesAndDeleteActOnlyOnConfirm() {
        val guard = Duty.postHolder()
        val a = open(guard)
        Duty.waitFor("task") { a.text(R.id.tv_project) == "锦绣家园" }
        fun next() = shadowOf(a).nextStartedActivity

        a.findViewById<View>(R.id.iv_go_conversation).performClick()
        val call = ShadowDialog.getLatestDialog()
        assertEquals("13800000003", call.findViewById<TextView>(com.syvara.core.R.id.tv_confirm_content).text.toString())
        a.findViewById<View>(R.id.tv_call).performClick()
        assertEquals("user-3", next().getSerializableExtra("chatInfo").let { (it as ChatInfo).id })

        TIMManager.getInstance().login(guard.userKey, "sig", object : TIMCallBack {
            override fun onError(code: Int, desc: String?) {}
            override fun onSuccess() {}
        })
        TIMManager.getInstance().deliverMessage(TIMConversationType.C2C, "user-3", "user-3", TIMMessage.text("在吗"))
        Duty.waitFor("message card") { a.findViewById<View>(R.id.cv_new_msg).visibility == View.VISIBLE }
        a.findViewById<View>(R.id.cv_new_msg).performClick()
        assertEquals(ChatActivity::class.java.name, next().component!!.className)

        a.findViewById<View>(R.id.iv_del_work).performClick()
        Duty.answer(false)
        assertEquals("post-4", Duty.state<Map<String, com.google.gson.JsonObject>>("users")[guard.userKey]!!["postKey"]?.asString)
        a.findViewById<View>(R.id.iv_del_work).performClick()
        Duty.answer(true)
        Duty.waitFor("post deleted") { a.findViewById<View>(R.id.iv_del_work).visibility == View.GONE }
        assertNull(Duty.state<Map<String, com.google.gson.JsonObject>>("users")[guard.userKey]!!["postKey"])

        fun menu(id: Int) {
            a.findViewById<View>(R.id.iv_people).performClick()
            shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(id).performClick()
        }
        menu(R.id.tv_menu_password)
        assertEquals(ReWritePasswordActivity::class.java.name, next().component!!.className)
        menu(R.id.tv_menu_help)
        assertTrue(next().getStringExtra("url")!!.run { startsWith(Duty.baseUrl) && endsWith("/security/help") })
        menu(R.id.tv_menu_logout)
        Duty.answer(false)
        assertEquals(guard.token, PreferenceHelper.getDefault().getString2("Token", ""))
        menu(R.id.tv_menu_logout)
        Duty.answer(true)
        assertEquals(LoginActivity::class.java.name, next().component!!.className)
        assertEquals("", PreferenceHelper.getDefault().getString2("Token", ""))
    }

    @Test
    fun lateIndoorTaskAsksForAReasonInsteadOfCountingDown() {
        val duty = Duty.onDuty(listOf(1, 1), toMin = -10)
        val a = open(duty.guard)
        Duty.waitFor("task") { a.text(R.id.tv_project) == "锦绣家园" }
        Duty.scan(a, a.findViewById(R.id.tv_scan), Duty.point(1, duty.qrs[0]))
        Duty.waitFor("delay dialog") { ShadowDialog.getLatestDialog() is DelayReasonDialog }
        assertEquals(View.GONE, a.findViewById<View>(R.id.cd_task_time).visibility)

        PatrolMainActivity.updateCountDownText(a, 5_400_000)
        assertEquals("1" to "30", a.text(R.id.tv_hour) to a.text(R.id.tv_minute))
        PatrolMainActivity.updateCountDownText(a, 1_799_000)
        assertEquals("0" to "29", a.text(R.id.tv_hour) to a.text(R.id.tv_minute))
    }
}
