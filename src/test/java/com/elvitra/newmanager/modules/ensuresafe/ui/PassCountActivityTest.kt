package com.elvitra.newmanager.modules.ensuresafe.ui

import android.app.Activity
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import com.elvitra.newmanager.Duty
import com.elvitra.newmanager.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PassCountActivityTest {

    @After
    fun close() = Duty.closeAll()

    @Test
    fun choosesAGateAndRecordsAPass() {
        val gate = Duty.register("job-2")
        Duty.signIn(gate)
        val a = Duty.launch(PassCountActivity::class.java)
        a.findViewById<View>(R.id.tv_right_button).performClick()
        assertEquals("请先选择小区门", ShadowToast.getTextOfLatestToast())

        Duty.waitFor("gates") {
            a.findViewById<View>(R.id.v_door_bg).performClick()
            shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true
        }
        val picker = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        assertEquals(listOf("南大门", "西侧门"), picker.findViewById<NumberPicker>(com.syvara.core.R.id.np_option).displayedValues.toList())
        picker.findViewById<NumberPicker>(com.syvara.core.R.id.np_option).value = 1
        picker.findViewById<View>(com.syvara.core.R.id.tv_option_confirm).performClick()
        assertEquals("西侧门", a.findViewById<TextView>(R.id.tv_community_door).text.toString())

        a.findViewById<View>(R.id.tv_right_button).performClick()
        Duty.waitFor("recorded") { a.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertTrue(Duty.state<List<com.google.gson.JsonObject>>("passes").any { it["userKey"].asString == gate.userKey && it["gatePointKey"].asString == "g-2" })
    }
}
