/*
 * Drives the login, registration, password reset, post selection, project switching and logout
 * screens under Robolectric against the test server. Helpers open screens, tap, wait, and read
 * LiveData values. Screens go through open(), which records them so tearDown destroys them newest
 * first. Tests that need an account to start from skip the screens and use Account, which calls
 * LoginViewModel directly and waits on its LiveData through next(). Each screen is built on its
 * own, so results are handed back by hand with receiveResult, and intents a screen starts are read
 * from the application's shadow queue.
 */
package com.elvitra.newmanager.modules.login.ui

import android.app.Activity
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.elvitra.newmanager.R
import com.elvitra.newmanager.TestBackend
import com.elvitra.newmanager.account.AccountRepository
import com.elvitra.newmanager.account.LoginViewModel
import com.elvitra.newmanager.data.bean.login.ExchangeProjectVO
import com.elvitra.newmanager.data.bean.login.PhoneLoginParam
import com.elvitra.newmanager.data.bean.login.PwdLoginParam
import com.elvitra.newmanager.data.bean.login.RegisterParam
import com.elvitra.newmanager.data.bean.login.SMSParam
import com.elvitra.newmanager.modules.ensuresafe.ui.PatrolMainActivity
import com.elvitra.newmanager.modules.ensuresafe.ui.SelectPositionActivity
import com.elvitra.newmanager.modules.ensuresafe.ui.fragment.GateMainActivity
import com.elvitra.newmanager.modules.main.model.MainRepository
import com.elvitra.newmanager.modules.main.model.MainViewModel
import com.elvitra.newmanager.modules.main.ui.MainActivity
import com.elvitra.newmanager.service.SubmitLocationService
import com.syvara.core.rx.bus.RequestManager
import com.syvara.core.util.PreferenceHelper
import com.tencent.imsdk.TIMManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

internal val prefs: PreferenceHelper get() = PreferenceHelper.getDefault()
internal val app get() = RuntimeEnvironment.getApplication()
/**
 * Added to the clock in newPhone, so two numbers made in the same 100 ms still differ.
 */
private val serial = AtomicInteger()

/**
 * Checks before sleeping, for up to 200 rounds of 25 ms, about five seconds, and idles the main
 * looper between checks so posted callbacks run; then it asserts once more.
 */
internal fun waitFor(done: () -> Boolean) {
    repeat(200) {
        if (done()) return
        Thread.sleep(25)
        shadowOf(Looper.getMainLooper()).idle()
    }
    assertTrue("timed out", done())
}

/**
 * Compares the exact text of the latest toast only.
 */
internal fun waitToast(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }
private val opened = mutableListOf<ActivityController<*>>()
internal fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
    Robolectric.buildActivity(cls, intent).also { opened += it }.setup().get()
/** Destroys the screens a test opened, so their timers and requests stop as they do when a screen closes. */
internal fun closeOpened() {
    // Unlike the duty helper, this does not call finish(); runCatching lets every controller be
    // torn down even if one throws.
    opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    opened.clear()
}
internal inline fun <reified T : View> Activity.v(id: Int): T = findViewById(id)
internal fun Activity.type(id: Int, text: String) = v<EditText>(id).setText(text)
internal fun Activity.tap(id: Int) {
    // Clears old toasts first, so a waitToast after the tap can't be satisfied by a toast an
    // earlier tap left behind.
    ShadowToast.reset()
    v<View>(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}
/**
 * Removes the intent from the queue, so each call returns the next one or null.
 */
internal fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity
/**
 * peekNextStartedActivity waits without consuming, and the intent is then taken off the queue.
 */
internal fun started(): Intent? {
    waitFor { shadowOf(app).peekNextStartedActivity() != null }
    return nextStarted()
}
internal fun popup() = shadowOf(app).latestPopupWindow
/**
 * True once a non-empty public_key is stored; handshake blanks the key so this waits for a fresh
 * one.
 */
internal fun keyed() = prefs.getString("public_key", "").isNotEmpty()
internal fun assertOpens(cls: Class<*>, intent: Intent?) = assertEquals(cls.name, intent?.component?.className)
/**
 * Gives "166" plus eight digits. For example, a sum of 17123456789 modulo 100,000,000 is 23456789,
 * giving "16623456789"; a remainder of 42 is padded to "16600000042".
 */
internal fun newPhone() = "166" + ((System.currentTimeMillis() / 100 + serial.incrementAndGet()) % 100_000_000).toString().padStart(8, '0')

/**
 * Switches location, GPS and the network provider together, so either provider follows on.
 */
internal fun location(on: Boolean) {
    val lm = shadowOf(app.getSystemService(LocationManager::class.java))
    lm.setLocationEnabled(on)
    lm.setProviderEnabled(LocationManager.GPS_PROVIDER, on)
    lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, on)
}

/** The value the LiveData gets next while [call] runs. */
internal fun <T> next(live: LiveData<T>, call: () -> Unit): T? {
    val got = mutableListOf<T?>()
    val observer = Observer<T> { got.add(it) }
    live.observeForever(observer)
    // observeForever can deliver the value already held at once; clearing after subscribing keeps
    // only values sent during call.
    got.clear()
    call()
    waitFor { got.isNotEmpty() }
    live.removeObserver(observer)
    // If more than one value arrived before the wait ended, the latest one is returned.
    return got.last()
}

/** The data layer's own calls, for the state a screen starts from (a fresh account, a signed-in session). */
internal object Account {
    /**
     * Built on first use and shared by every Account call after it.
     */
    val vm by lazy { LoginViewModel(AccountRepository()) }

    fun handshake() {
        // Blanks the key and logs out, then blocks until a key is stored again, so the next call
        // starts with a fresh key.
        prefs.putString("public_key", "")
        vm.logout()
        waitFor { keyed() }
    }

    fun code(phone: String): String {
        // Waits for the send to report back before reading the code the server issued.
        next(vm.smsLiveData) { vm.sendSms(SMSParam(phone)) }
        return TestBackend.server.lastSmsCode(phone)
    }

    /** Registers a new patrol guard of enterprise ent-1 in [community], signed in there; returns the phone. */
    fun newUser(community: String): String {
        handshake()
        val phone = newPhone()
        val r = next(vm.registerLiveData) {
            vm.register(RegisterParam(phone, "job-1", code(phone), "测试", "ent-1", "ent-1", community, null, "a", "b", "c"))
        }!!
        // The result message is the failure text, so a rejected registration shows the server's
        // reason.
        assertTrue(r.message, r.isSuccess)
        assertTrue(next(vm.userInfoLiveData) { vm.loginByPhone(PhoneLoginParam(phone, code(phone), null)) }!!.isSuccess)
        // Written after login, so later screens read this community from preferences.
        prefs.putString("community_key", community)
        return phone
    }

    fun signIn(phone: String, password: String) {
        handshake()
        assertTrue(next(vm.userInfoLiveData) { vm.loginByPassword(PwdLoginParam(phone, password, null)) }!!.isSuccess)
        // Password sign-ins always set community c-1.
        prefs.putString("community_key", "c-1")
    }
}

/**
 * Unlike the duty helper, this does not idle afterwards; callers wait for the effect themselves.
 */
internal fun pick(label: String) {
    val popup = shadowOf(app).latestPopupWindow
    val picker = popup.contentView.findViewById<NumberPicker>(com.syvara.core.R.id.np_option)
    picker.value = picker.displayedValues.indexOf(label)
    popup.contentView.findViewById<View>(com.syvara.core.R.id.tv_option_confirm).performClick()
}

internal fun RecyclerView.row(position: Int): View {
    // Laying out at 1080x1920 makes the RecyclerView bind holders; without it
    // findViewHolderForAdapterPosition returns null and the !! throws.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/**
 * Taps the right or left confirm view of the latest dialog, so it only suits dialogs built from
 * that layout.
 */
internal fun confirmDialog(right: Boolean) =
    ShadowDialog.getLatestDialog().findViewById<View>(if (right) com.syvara.core.R.id.tv_confirm_right else com.syvara.core.R.id.tv_confirm_left).performClick()

/** One test per login, registration and account job, driving its screen against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {

    @Before
    fun setUp() {
        // Reads the server first, so it exists before any screen opens, and turns location on as
        // the default for each test.
        TestBackend.server
        location(true)
    }

    @After
    fun tearDown() = closeOpened()

    @Test
    fun smsCodeLoginGoesOnPastTheGpsPromptToTheManagerHome() {
        // Location is off for this test only; setUp turns it back on for the others.
        location(false)
        val login = open(LoginActivity::class.java)
        // Ten digits leave the get-code button disabled; eleven enable it.
        login.type(R.id.et_phone, "1380000000")
        assertFalse(login.v<TextView>(R.id.tv_get_code).isEnabled)
        login.type(R.id.et_phone, "13800000003")
        assertTrue(login.v<TextView>(R.id.tv_get_code).isEnabled)
        // The code is requested only after the key exchange has finished.
        waitFor { keyed() }
        login.tap(R.id.tv_get_code)
        waitToast("成功")
        assertFalse(login.v<TextView>(R.id.tv_get_code).isEnabled)
        // After sending, the button stays disabled and shows a countdown such as "59s".
        assertTrue(login.v<TextView>(R.id.tv_get_code).text.matches(Regex("\\d+s")))
        val code = TestBackend.server.lastSmsCode("13800000003")
        assertFalse(login.v<View>(R.id.btn_login).isEnabled)
        // Picks a wrong code that is sure to differ from the real one: 111111 if the server sent
        // 000000, else 000000.
        login.type(R.id.et_code, if (code == "000000") "111111" else "000000")
        assertTrue(login.v<View>(R.id.btn_login).isEnabled)
        login.tap(R.id.btn_login)
        // Answers the dialog after the tap with its left option; login must go on, and the wrong
        // code is still rejected.
        confirmDialog(false)
        waitToast("验证码错误")

        login.type(R.id.et_code, code)
        login.tap(R.id.btn_login)
        confirmDialog(false)
        assertOpens(MainActivity::class.java, started())
        // Login must store the user data and key, log the instant-messaging manager in as user-3,
        // and save the same sign that loadSign returns.
        assertTrue(prefs.getString("user_info", "").contains("user-3"))
        assertEquals("user-3", prefs.getString("user_key", ""))
        assertEquals("user-3", TIMManager.getInstance().loginUser)
        assertEquals(next(Account.vm.tokenLiveData) { Account.vm.loadSign() }!!.data, prefs.getString("im_sign", ""))
        assertEquals("c-1", prefs.getString("community_key", ""))
    }

    @Test
    fun passwordLoginFromTheLoginScreenToTheGateHome() {
        open(LoginActivity::class.java).tap(R.id.tv_pwd_login)
        val intent = nextStarted()
        assertOpens(PwdLoginActivity::class.java, intent)
        // Blanking the key makes the password screen fetch a new one, and the wait also needs a
        // token before typing.
        prefs.putString("public_key", "")
        val pwd = open(PwdLoginActivity::class.java, intent!!)
        waitFor { keyed() && prefs.getString("Token", "").isNotEmpty() }
        pwd.type(R.id.et_phone, "13800000002")
        // With no password typed, login stays disabled.
        assertFalse(pwd.v<View>(R.id.btn_login).isEnabled)
        pwd.type(R.id.et_password, "wrong-1")
        assertTrue(pwd.v<View>(R.id.btn_login).isEnabled)
        pwd.tap(R.id.btn_login)
        waitToast("账号或密码错误")

        pwd.type(R.id.et_password, "gate123")
        pwd.tap(R.id.btn_login)
        assertOpens(GateMainActivity::class.java, started())
        assertTrue(pwd.isFinishing)
        assertEquals("user-2", prefs.getString("user_key", ""))
        // Gate logins also start SubmitLocationService.
        assertEquals(SubmitLocationService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun registrationWithCommunityPostAndIdentityThenTheNewUserLogsIn() {
        val reg = open(RegisterActivity::class.java)
        waitFor { keyed() }
        // Waits 600 ms of real time before each tap on the form fields.
        Thread.sleep(600)
        reg.tap(R.id.tv_enterprise)
        waitFor { popup()?.isShowing == true }
        pick("安和物业服务有限公司")

        Thread.sleep(600)
        reg.tap(R.id.tv_community)
        val forCommunity = shadowOf(reg).nextStartedActivityForResult
        val select = open(SelectCommunityActivity::class.java, forCommunity.intent)
        // Both communities must be listed; the search action with an empty query then runs, and
        // exactly one item decoration must be on the list.
        waitFor { select.communityAdapter.itemCount == 2 }
        select.v<EditText>(R.id.et_community_search).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(1, select.v<RecyclerView>(R.id.rv_community).itemDecorationCount)
        select.v<RecyclerView>(R.id.rv_community).row(select.communityAdapter.data.indexOfFirst { it.name == "锦绣家园" }).performClick()
        select.tvToolbarRight.performClick()
        waitFor { select.isFinishing }
        // Hands the picker's result code and intent back to the form by hand.
        shadowOf(reg).receiveResult(forCommunity.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        assertEquals("锦绣家园", reg.v<TextView>(R.id.tv_community).text.toString())

        Thread.sleep(600)
        reg.tap(R.id.tv_job)
        waitFor { popup()?.isShowing == true }
        pick("门岗保安")

        reg.tap(R.id.tv_identify)
        val forIdentity = shadowOf(reg).nextStartedActivityForResult
        val identify = open(UserIdentifyActivity::class.java, forIdentity.intent)
        val photo = File.createTempFile("idcard", ".jpg").apply { writeBytes(byteArrayOf(7, 7, 7)) }
        // Front and back card images go through a popup whose camera option is chosen, while the
        // face image starts the camera directly. Each one returns the same three-byte temp file
        // and must show the upload toast.
        for (view in listOf(R.id.iv_up_card_front, R.id.iv_up_card_back, R.id.iv_up_user_face)) {
            identify.tap(view)
            if (view != R.id.iv_up_user_face) popup().contentView.findViewById<View>(R.id.tv_picture_camera).performClick()
            val camera = shadowOf(identify).nextStartedActivityForResult
            shadowOf(identify).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("image_path", photo.path))
            waitFor { ShadowToast.getTextOfLatestToast() == "上传成功" }
            ShadowToast.reset()
        }
        // After all three uploads the identity screen finishes on its own.
        assertTrue(identify.isFinishing)
        shadowOf(reg).receiveResult(forIdentity.intent, shadowOf(identify).resultCode, shadowOf(identify).resultIntent)
        assertEquals("已上传", reg.v<TextView>(R.id.tv_identify).text.toString())

        val phone = newPhone()
        reg.type(R.id.et_name, "新门岗")
        reg.v<RadioButton>(R.id.rb_female).isChecked = true
        reg.type(R.id.et_phone, phone)
        reg.tap(R.id.tv_get_code)
        waitToast("成功")
        assertTrue(reg.v<TextView>(R.id.tv_get_code).text.matches(Regex("\\d+s")))
        reg.type(R.id.et_verification_code, TestBackend.server.lastSmsCode(phone))
        assertTrue(reg.v<View>(R.id.btn_login).isEnabled)
        reg.tap(R.id.btn_login)
        waitToast("成功")

        // Empties the started-activity queue, so later intents come only from the new login
        // screen.
        generateSequence { nextStarted() }.count()
        val login = open(LoginActivity::class.java)
        login.type(R.id.et_phone, phone)
        waitFor { keyed() }
        login.tap(R.id.tv_get_code)
        waitToast("成功")
        login.type(R.id.et_code, TestBackend.server.lastSmsCode(phone))
        login.tap(R.id.btn_login)
        // The new guard goes to post selection and keeps the community chosen during registration.
        assertOpens(SelectPositionActivity::class.java, started())
        assertTrue(prefs.getString("user_info", "").contains("新门岗"))
        assertEquals("c-2", prefs.getString("community_key", ""))
    }

    @Test
    fun passwordResetThenLoginWithTheNewPassword() {
        val phone = Account.newUser("c-1")
        val re = open(ReWritePasswordActivity::class.java)
        re.type(R.id.et_phone, phone)
        re.tap(R.id.tv_get_code)
        waitToast("成功")
        // After sending, the button text starts a retry countdown.
        assertTrue(re.v<TextView>(R.id.tv_get_code).text.startsWith("重新获取验证码("))
        re.type(R.id.et_verify_code, TestBackend.server.lastSmsCode(phone))
        re.tap(R.id.btn_rewrite_next)
        val forPassword = shadowOf(re).nextStartedActivityForResult
        // The phone number travels to the new-password screen as the "phone" extra.
        assertEquals(phone, forPassword.intent.getStringExtra("phone"))

        val input = open(InputNewPasswordActivity::class.java, forPassword.intent)
        input.type(R.id.et_new_psd, "guard2024")
        input.type(R.id.et_confirm_psd, "guard2024")
        input.tap(R.id.btn_rewrite_psd)
        waitToast("密码修改成功")
        assertTrue(input.isFinishing)
        // Hands back the result with no data; the reset screen then finishes.
        shadowOf(re).receiveResult(forPassword.intent, shadowOf(input).resultCode, null)
        assertTrue(re.isFinishing)

        // Checks the new password through the view model, not through the login screen.
        Account.handshake()
        val login = next(Account.vm.userInfoLiveData) { Account.vm.loginByPassword(PwdLoginParam(phone, "guard2024", null)) }!!
        assertTrue(login.message, login.isSuccess)
    }

    @Test
    fun postSelectionListsPostsAndTimesAndBindsThePost() {
        Account.newUser("c-2")
        val select = open(SelectPositionActivity::class.java)
        val list = select.v<RecyclerView>(R.id.rv_position)
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        val row = list.row(0)
        assertEquals("花园巡逻岗", row.findViewById<TextView>(R.id.tv_position_name).text.toString())
        // The first post's first time slot covers the whole day.
        assertEquals("00:00-24:00", row.findViewById<RecyclerView>(R.id.recyclerView).row(0).findViewById<TextView>(R.id.tv_time_property).text.toString())
        row.performClick()
        // Confirms the binding with the dialog's right option.
        confirmDialog(true)
        assertOpens(PatrolMainActivity::class.java, started())
        assertTrue(select.isFinishing)

        // The server must now report a chosen post of work type "xg".
        val main = MainViewModel(MainRepository.instance)
        val info = next(main.communityInfoLiveData) { main.loadCommunityInfo() }!!
        assertTrue(info.chooseWork)
        assertEquals("xg", info.workType)
    }

    @Test
    fun projectAddThenSwitchWithItsChecks() {
        Account.newUser("c-1")
        // With type "addProject" the list shows one community, and confirming with nothing
        // selected must show a toast.
        val add = open(SelectCommunityActivity::class.java, Intent(app, SelectCommunityActivity::class.java).putExtra("type", "addProject"))
        waitFor { add.communityAdapter.itemCount == 1 }
        add.tvToolbarRight.performClick()
        waitToast("请先选择社区")
        add.v<RecyclerView>(R.id.rv_community).row(0).performClick()
        add.tvToolbarRight.performClick()
        waitFor { add.isFinishing }

        // Confirming while the current community is still selected just closes the screen.
        val same = open(ExchangeCommunityActivity::class.java)
        waitFor { same.communityName == "翠湖花园" }
        same.tap(R.id.btn_toolbar_right)
        waitFor { same.isFinishing }

        val events = mutableListOf<ExchangeProjectVO>()
        // Subscribes before switching, so the switch event is captured.
        val subscription = RequestManager.getInstance().onRequest(ExchangeProjectVO::class.java).subscribe { events.add(it) }
        val exchange = open(ExchangeCommunityActivity::class.java)
        waitFor { exchange.communityName.isNotEmpty() }
        val rows = exchange.v<RecyclerView>(R.id.rv_ex_project)
        val other = (0 until rows.adapter!!.itemCount).first { rows.row(it).findViewById<TextView>(R.id.tv_community).text == "锦绣家园" }
        rows.row(other).performClick()
        exchange.tap(R.id.btn_toolbar_right)
        waitFor { exchange.isFinishing }
        subscription.dispose()
        assertEquals("c-2", prefs.getString("community_key", ""))
        assertEquals("锦绣家园", prefs.getString("community_name", ""))
        // Exactly one switch event, and it names c-2.
        assertEquals(listOf("c-2"), events.map { it.projectKey })
        val main = MainViewModel(MainRepository.instance)
        assertEquals("c-2", next(main.communityInfoLiveData) { main.loadCommunityInfo() }!!.project!!.key)
    }

    @Test
    fun logoutFromThePatrolAndGateHomesReturnsToLogin() {
        Account.signIn("13800000001", "patrol123")
        val patrol = open(PatrolMainActivity::class.java)
        patrol.tap(R.id.iv_people)
        popup().contentView.findViewById<View>(R.id.tv_menu_logout).performClick()
        confirmDialog(true)
        // A default of "x" tells an empty stored token apart from a missing one.
        assertEquals("", prefs.getString("Token", "x"))
        assertTrue(patrol.isFinishing)
        // Drains every queued intent and looks for the login screen among them.
        assertTrue(generateSequence { nextStarted() }.any { it.component?.className == LoginActivity::class.java.name })

        Account.signIn("13800000002", "gate123")
        val gate = open(GateMainActivity::class.java)
        gate.tap(R.id.iv_people)
        popup().contentView.findViewById<View>(R.id.tv_menu_logout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", prefs.getString("Token", "x"))
        assertTrue(gate.isFinishing)
        assertTrue(generateSequence { nextStarted() }.any { it.component?.className == LoginActivity::class.java.name })
    }
}
