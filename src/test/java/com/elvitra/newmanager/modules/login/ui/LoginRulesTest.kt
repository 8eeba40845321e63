/*
 * Robolectric tests of the login rules, run against the test backend: phone and special-character
 * checks, the toast the new-password form shows for each rejected pair, the code button's
 * countdown and its return after a failed code request, and where ImLoginCallback sends a user
 * after an IM login. setUp reads TestBackend.server before each test, and tearDown calls
 * closeOpened after it.
 */
package com.elvitra.newmanager.modules.login.ui

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.elvitra.newmanager.R
import com.elvitra.newmanager.TestBackend
import com.elvitra.newmanager.modules.ensuresafe.ui.PatrolMainActivity
import com.elvitra.newmanager.modules.ensuresafe.ui.SelectPositionActivity
import com.elvitra.newmanager.modules.ensuresafe.ui.fragment.GateMainActivity
import com.elvitra.newmanager.modules.main.ui.MainActivity
import com.syvara.core.app.event.bean.EventMessage
import com.syvara.core.rx.bus.RequestManager
import com.syvara.core.util.PhoneUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The rules the login jobs rest on: phone and password checks, the code countdown, routing by role. */
@RunWith(RobolectricTestRunner::class)
class LoginRulesTest {

    @Before
    fun setUp() {
        // Only the property read happens here, so whatever TestBackend.server's initializer does
        // has run before any screen opens.
        TestBackend.server
    }

    @After
    fun tearDown() = closeOpened()

    @Test
    fun phoneAndNewPasswordChecks() {
        assertTrue(PhoneUtils.isValidPhone("13800000001"))
        // The rejected inputs are a leading 12, ten digits, twelve digits, a trailing letter, the
        // empty string and null. Each value also serves as its own failure message, so a failing
        // case names itself.
        for (bad in listOf("12800000001", "1380000000", "138000000011", "1380000000a", "", null)) {
            assertFalse(bad, PhoneUtils.isValidPhone(bad))
        }
        assertFalse(PhoneUtils.containsSpecialChar("Abc123"))
        assertTrue(PhoneUtils.containsSpecialChar("abc_123"))
        assertTrue(PhoneUtils.containsSpecialChar("密码！123"))

        val input = open(InputNewPasswordActivity::class.java,
            Intent(app, InputNewPasswordActivity::class.java).putExtra("phone", "13800000001").putExtra("code", "123456"))
        assertFalse(input.v<TextView>(R.id.btn_rewrite_psd).isEnabled)
        // Each entry is (new password to confirmation) to the expected toast. The cases are a
        // five-character first entry, a five-character second entry, two different six-digit
        // entries, and a matching pair that holds @.
        val cases = listOf(
            "12345" to "123456" to "密码长度最低6位",
            "123456" to "12345" to "密码长度最低6位",
            "123456" to "654321" to "两次输入的密码不一致",
            "abc@123" to "abc@123" to "不允许输入特殊字符")
        for ((pair, message) in cases) {
            input.type(R.id.et_new_psd, pair.first)
            input.type(R.id.et_confirm_psd, pair.second)
            // The button is enabled as soon as both fields hold text. Every rejection below must
            // therefore come from the tap itself, not from a disabled button.
            assertTrue(input.v<TextView>(R.id.btn_rewrite_psd).isEnabled)
            // The reset means waitToast can only match the toast that this tap produces.
            ShadowToast.reset()
            input.tap(R.id.btn_rewrite_psd)
            waitToast(message)
        }
        // None of the rejected pairs may close the form.
        assertFalse(input.isFinishing)
    }

    @Test
    fun codeCountdownTicksThenOffersTheCodeAgain() {
        val login = open(LoginActivity::class.java)
        val button = login.v<TextView>(R.id.tv_get_code)
        login.startCountDown()
        // After 1.5 s of main-looper time one tick has passed. The label then reads 59s and the
        // button stays disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals("59s", button.text.toString())
        assertFalse(button.isEnabled)
        // Another 60 s runs the countdown out, which re-enables the button with the re_get_code
        // label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertTrue(button.isEnabled)
        assertEquals(login.getString(R.string.re_get_code), button.text.toString())
    }

    @Test
    fun codeButtonIsOfferedAgainWhenTheCodeRequestFails() {
        val reg = open(RegisterActivity::class.java)
        waitFor { keyed() }
        for (screen in listOf(reg, open(ReWritePasswordActivity::class.java))) {
            // An empty Token makes the code request fail with the token-expired toast. The button
            // must then become usable again, and this is checked on both the register screen and
            // the rewrite-password screen.
            prefs.putString("Token", "")
            screen.type(R.id.et_phone, newPhone())
            screen.tap(R.id.tv_get_code)
            waitToast("token过期，请重新登录")
            waitFor { screen.v<TextView>(R.id.tv_get_code).isEnabled }
        }
    }

    @Test
    fun imLoginRoutesByRoleAndReportsFailure() {
        // When manager is true the route is MainActivity whatever the work type. Otherwise "mg"
        // picks the gate home and "xg" the patrol home, and null leaves chooseWork false, which
        // leads to position selection.
        val routes = listOf(
            Triple(true, "", MainActivity::class.java),
            Triple(false, "mg", GateMainActivity::class.java),
            Triple(false, "xg", PatrolMainActivity::class.java),
            Triple(false, null, SelectPositionActivity::class.java))
        for ((manager, workType, home) in routes) {
            val pwd = open(PwdLoginActivity::class.java)
            pwd.userId = "user-9"
            pwd.manager = manager
            pwd.chooseWork = workType != null
            pwd.workType = workType ?: ""
            ImLoginCallback(pwd, "sign-9").onSuccess(null)
            // last() drains every started activity and compares only the final one.
            assertOpens(home, generateSequence { nextStarted() }.last())
            // Only the position-selection route leaves the login screen open. The "finish" event
            // with code 11 then closes it in every case.
            assertEquals(home != SelectPositionActivity::class.java, pwd.isFinishing)
            RequestManager.getDefault().post(EventMessage("finish", 11))
            assertTrue(pwd.isFinishing)
        }
        assertEquals("sign-9", prefs.getString("im_sign", ""))
        assertEquals("user-9", prefs.getString("user_key", ""))

        val pwd = open(PwdLoginActivity::class.java)
        // One failure produces two toasts. The latest shows the code and the message, and an
        // earlier one shows the chat-login failure text.
        ImLoginCallback(pwd, "sign-9").onError("TUIKit", 6206, "sign expired")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("登录失败, errCode = 6206, errInfo = sign expired", ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowToast.showedToast("聊天登录失败"))
    }
}
