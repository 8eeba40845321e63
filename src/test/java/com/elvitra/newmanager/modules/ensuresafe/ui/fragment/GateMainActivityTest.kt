package com.elvitra.newmanager.modules.ensuresafe.ui.fragment

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.elvitra.newmanager.Duty
import com.elvitra.newmanager.R
import com.elvitra.newmanager.map.viewmodel.MapViewModel
import com.elvitra.newmanager.map.viewmodel.MapViewModelFactory
import com.elvitra.newmanager.modules.ensuresafe.ui.PassCountActivity
import com.elvitra.newmanager.modules.main.ui.CommonWebviewActivity
import com.elvitra.newmanager.weight.DelayReasonDialog
import com.elvitra.newmanager.weight.FirstLoginGuideDialog
import com.elvitra.newmanager.weight.PassDataQrDialog
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GateMainActivityTest {

    @After
    fun close() = Duty.closeAll()

    private fun open(s: Duty.Session): GateMainActivity {
        Duty.signIn(s)
        Duty.allowLocation()
        Duty.moveTo(30.27431, 120.15612)
        return Duty.launch(GateMainActivity::class.java)
    }

    private fun GateMainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun shown(type: Class<*>) = ShadowDialog.getShownDialogs().count { type.isInstance(it) }

    @Test
    fun scansLinksPointsAndCouponsAndDeletesTheTask() {
        val gate = Duty.register("job-2")
        val taskKey = Duty.publish(gate, listOf("line-1"), -25 * 60, 60)
        val a = open(gate)
        Duty.waitFor("round") { a.findViewById<View>(R.id.cd_task_time).visibility == View.VISIBLE }
        val scan = a.findViewById<View>(R.id.tv_scan)

        Duty.scan(a, scan, "/security/exit?id=1")
        assertEquals(112, shadowOf(a).nextStartedActivityForResult.requestCode)
        Duty.scan(a, scan, "/security/guest?id=2")
        assertEquals(CommonWebviewActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        Duty.scan(a, scan, Duty.point(0, "qr-1002"))
        Duty.waitFor("clock-in") { Duty.task(taskKey).getAsJsonObject("scans").size() == 1 }
        assertEquals(30.27431, Duty.task(taskKey).getAsJsonObject("scans")["p-2"].asJsonObject["latitude"].asDouble, 1e-9)

        val coupons = Duty.state<Map<String, JsonObject>>("coupons")
        Duty.scan(a, scan, "https://bapp.example/security/coupon?key=cp-1002")
        Duty.answer(false)
        assertFalse(coupons["cp-1002"]!!.has("usedTime"))
        Duty.scan(a, scan, "https://bapp.example/security/coupon?key=cp-1002")
        Duty.answer(true)
        Duty.waitFor("written off") { ShadowToast.getTextOfLatestToast() == "核销成功" }
        assertTrue(coupons["cp-1002"]!!.has("usedTime"))

        a.findViewById<View>(R.id.iv_del_work).performClick()
        Duty.answer(false)
        a.findViewById<View>(R.id.iv_del_work).performClick()
        Duty.answer(true)
        Duty.waitFor("deleted") { Duty.task(taskKey).has("deleted") && ShadowToast.getTextOfLatestToast() == "删除成功" }
    }

    @Test
    fun countsPassesShowsThePassCodeRoundScoreAndGuideOnce() {
        val gate = Duty.login("13800000002", "gate123")
        val a = open(gate)
        val round = Duty.data("GET", "patrol/round?communityKey=c-1", gate.token).asJsonObject
        Duty.waitFor("round") { a.text(R.id.tv_myscore) == round["day_round"].asString && a.findViewById<View>(R.id.cd_task_time).visibility == View.VISIBLE }
        val passes = Duty.data("GET", "patrol/task/current?communityKey=c-1", gate.token).asJsonObject["passNumber"].asString
        Duty.waitFor("passes") { a.text(R.id.tv_pass_num) == passes }

        a.findViewById<View>(R.id.tv_btn_top).performClick()
        val pass = shadowOf(a).nextStartedActivityForResult
        assertEquals(PassCountActivity::class.java.name, pass.intent.component!!.className)
        shadowOf(a).receiveResult(pass.intent, Activity.RESULT_OK, null)
        assertEquals("${passes.toInt() + 1}", a.text(R.id.tv_pass_num))

        a.findViewById<View>(R.id.tv_pass_record).performClick()
        val qr = ShadowDialog.getLatestDialog() as PassDataQrDialog
        assertNotNull(qr.findViewById<ImageView>(R.id.iv_qr_code)!!.drawable)

        Duty.launch(GateMainActivity::class.java)
        Duty.idle()
        assertEquals(1, shown(FirstLoginGuideDialog::class.java))
        assertEquals(0, shown(DelayReasonDialog::class.java))
    }

    @Test
    fun lateTaskAsksForAReasonOnceAndANetworkErrorStartsNoLoop() {
        val gate = Duty.register("job-2")
        val taskKey = Duty.publish(gate, listOf("line-1"), -120, -10)
        val a = open(gate)
        Duty.waitFor("delay dialog") { shown(DelayReasonDialog::class.java) == 1 }
        var fetches = 0
        ViewModelProviders.of(a, MapViewModelFactory()).get(MapViewModel::class.java).getPatrolTaskLiveData().observeForever(Observer { fetches++ })

        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        a.findViewById<View>(R.id.iv_del_work).performClick()
        Duty.answer(true)
        shadowOf(cm).setActiveNetworkInfo(network)
        Duty.scan(a, a.findViewById(R.id.tv_scan), Duty.point(0, "qr-1001"))
        Duty.waitFor("clock-in") { Duty.task(taskKey).getAsJsonObject("scans").size() == 1 }
        repeat(20) { Thread.sleep(50); Duty.idle() }
        assertTrue("task fetches: $fetches", fetches in 2..4)
        assertEquals(1, shown(DelayReasonDialog::class.java))

        val dialog = ShadowDialog.getShownDialogs().first { it is DelayReasonDialog }
        dialog.findViewById<EditText>(R.id.et_delay_reason).setText("交接延误")
        dialog.findViewById<View>(R.id.btn_go_on).performClick()
        Duty.waitFor("reason submitted") { Duty.task(taskKey)["remark"]?.asString == "交接延误" }
    }
}
