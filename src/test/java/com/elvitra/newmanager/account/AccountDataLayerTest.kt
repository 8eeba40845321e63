/*
 * Runs the login, main and map view models with their repositories against the test backend under
 * Robolectric. Each case calls a view-model method inside values(), which collects what the
 * matching LiveData emits, then checks that result and the backend's records. Most cases first run
 * handshake(). The default preferences and the backend's data carry over between cases.
 */
package com.elvitra.newmanager.account

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.elvitra.newmanager.TestBackend
import com.elvitra.newmanager.data.bean.login.PhoneLoginParam
import com.elvitra.newmanager.data.bean.login.PwdLoginParam
import com.elvitra.newmanager.data.bean.login.RegisterParam
import com.elvitra.newmanager.data.bean.login.SMSParam
import com.elvitra.newmanager.map.viewmodel.MapViewModel
import com.elvitra.newmanager.map.viewmodel.PatrolRepository
import com.elvitra.newmanager.modules.login.ui.LoginActivity
import com.elvitra.newmanager.modules.login.ui.waitFor
import com.elvitra.newmanager.modules.main.model.MainRepository
import com.elvitra.newmanager.modules.main.model.MainViewModel
import com.syvara.core.util.PreferenceHelper
import com.syvara.framework.mobile.common.security.SyvaraSecurity
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMManager
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.security.KeyPairGenerator
import java.util.Base64
import javax.crypto.Cipher

/** The data layer (repositories and view models) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountDataLayerTest {

    private val prefs get() = PreferenceHelper.getDefault()
    private lateinit var vm: LoginViewModel

    @Before
    fun setUp() {
        // Reading the lazy property starts the backend before any repository sends a request.
        TestBackend.server
        // A new view model for each case keeps LiveData values from earlier cases out of the next
        // one.
        vm = LoginViewModel(AccountRepository())
    }

    /** The values the LiveData gets while [call] runs, once [count] have arrived. */
    private fun <T> values(live: LiveData<T>, count: Int = 1, call: () -> Unit): List<T?> {
        val got = mutableListOf<T?>()
        val observer = Observer<T> { got.add(it) }
        live.observeForever(observer)
        // observeForever hands over the current value at once if the LiveData already holds one;
        // clearing drops it, so only values caused by call are counted.
        got.clear()
        call()
        waitFor { got.size >= count }
        // Removing the observer keeps later emissions out of the list. The list can hold more than
        // count values, which is why callers take the last one.
        live.removeObserver(observer)
        return got
    }

    private fun handshake() {
        vm.logout()
        // The handshake counts as done only when both the public key and the token are non-empty
        // in the preferences.
        waitFor { prefs.getString("public_key", "").isNotEmpty() && prefs.getString("Token", "").isNotEmpty() }
    }

    private fun smsCode(phone: String): String {
        val sent = values(vm.smsLiveData) { vm.sendSms(SMSParam(phone)) }.last()!!
        assertTrue(sent.message, sent.isSuccess)
        return TestBackend.server.lastSmsCode(phone)
    }

    @Test
    fun handshakeKeyEncryptsInBlocksAndPasswordLoginChecksThePassword() {
        handshake()
        // A 1024-bit key gives 128-byte cipher blocks, and PKCS#1 padding leaves at most 117
        // plaintext bytes per block.
        val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.genKeyPair()
        // The JSON has 15 ASCII bytes plus 120 Chinese characters at 3 UTF-8 bytes each, 375 bytes
        // in all. That needs ceil(375 / 117) = 4 blocks, or 512 bytes of ciphertext.
        val text = "{\"password\":\"" + "密码".repeat(60) + "\"}"
        val sealed = SyvaraSecurity.encryptByPublicKey(text, Base64.getEncoder().encodeToString(pair.public.encoded))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, pair.private) }
        val bytes = Base64.getDecoder().decode(sealed)
        assertEquals(0, bytes.size % 128)
        // Each 128-byte block is decrypted on its own and the plaintexts are joined; this
        // round-trips only if the text was encrypted block by block.
        val plain = bytes.toList().chunked(128).flatMap { cipher.doFinal(it.toByteArray()).toList() }
        assertEquals(text, String(plain.toByteArray()))

        // The seeded account rejects a wrong password with the backend's message and accepts
        // gate123, returning key user-2.
        val wrong = values(vm.userInfoLiveData) { vm.loginByPassword(PwdLoginParam("13800000002", "nope", null)) }.last()!!
        assertFalse(wrong.isSuccess)
        assertEquals("账号或密码错误", wrong.message)
        val right = values(vm.userInfoLiveData) { vm.loginByPassword(PwdLoginParam("13800000002", "gate123", null)) }.last()!!
        assertTrue(right.isSuccess)
        assertEquals("user-2", right.data.key)
    }

    @Test
    fun smsCodeLoginAndRegisterThenLogin() {
        handshake()
        val seeded = values(vm.userInfoLiveData) {
            vm.loginByPhone(PhoneLoginParam("13800000003", smsCode("13800000003"), null))
        }.last()!!
        assertEquals("user-3", seeded.data.key)

        // Builds an 11-digit phone number from 1370 and the last seven digits of nanoTime,
        // zero-padded. A value ending in 0012345 gives 13700012345, so repeated runs are unlikely
        // to register the same number twice.
        val phone = "1370" + (System.nanoTime() % 10_000_000).toString().padStart(7, '0')
        val param = RegisterParam(phone, "job-1", smsCode(phone), "新人", "ent-1", "ent-1", "c-1", null, "f1", "f2", "f3")
        val registered = values(vm.registerLiveData) { vm.register(param) }.last()!!
        assertTrue(registered.message, registered.isSuccess)
        // The login after registering needs a fresh SMS code.
        val login = values(vm.userInfoLiveData) { vm.loginByPhone(PhoneLoginParam(phone, smsCode(phone), null)) }.last()!!
        assertTrue(login.isSuccess)
        assertEquals(registered.data.key, login.data.key)
        assertEquals("新人", login.data.nickname)
    }

    @Test
    fun expiredTokenOpensTheLoginScreenOnceAndItLeavesTheChat() {
        prefs.putString("Token", "expired")
        val main = MainViewModel(MainRepository.instance)
        // Two loads are made and two emissions awaited, yet only one login screen may open.
        values(main.communityInfoLiveData, 2) {
            main.loadCommunityInfo()
            main.loadCommunityInfo()
        }
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val intent = app.nextStartedActivity
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getBooleanExtra("tokenOverdate", false))
        // NEW_TASK is required when an activity is started from the application context.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertNull(app.nextStartedActivity)
        // The default x tells an absent key apart from one set to an empty string; here the token
        // must be stored as an empty string.
        assertEquals("", prefs.getString("Token", "x"))

        // The chat SDK is logged in first, so that the login screen opened from the expired-token
        // intent can be seen logging it out.
        TIMManager.getInstance().login("user-1", "sign", object : TIMCallBack {
            override fun onError(code: Int, desc: String?) {}
            override fun onSuccess() {}
        })
        waitFor { TIMManager.getInstance().loginUser != null }
        Robolectric.buildActivity(LoginActivity::class.java, intent).setup()
        waitFor { TIMManager.getInstance().loginUser == null }
    }

    @Test
    fun uploadSendsTheFileAsMultipart() {
        handshake()
        // Five known bytes let the download be compared byte for byte.
        val file = File.createTempFile("card", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4, 5)) }
        val main = MainViewModel(MainRepository.instance)
        val uploaded = values(main.uploadFilesLiveData) { main.uploadFiles(listOf(file.path)) }.last()!!
        assertEquals(1, uploaded.total)
        assertTrue(uploaded.rows[0].name.endsWith(".jpg"))
        // A separate client fetches the returned sourceUrl, so the comparison checks the stored
        // file itself.
        val body = OkHttpClient().newCall(Request.Builder().url(uploaded.rows[0].sourceUrl).build()).execute().body()!!.bytes()
        assertArrayEquals(file.readBytes(), body)
    }

    @Test
    fun currentPatrolTaskAndClockIn() {
        handshake()
        values(vm.userInfoLiveData) { vm.loginByPassword(PwdLoginParam("13800000001", "patrol123", null)) }
        val map = MapViewModel(PatrolRepository.getInstance())
        val task = values(map.getPatrolTaskLiveData()) { map.fetchPatrolTask("c-1") }.last()!!.curTask
        assertNotNull(task)
        val clock = { qr: String ->
            values(map.getClockResultLiveData()) { map.clockIn(hashMapOf("taskKey" to task!!.primaryKey, "qrCodeKey" to qr)) }.last()!!
        }
        // In the current task, qr-1002 belongs to point p-2.
        val done = clock("qr-1002")
        assertTrue(done.isSuccess)
        assertEquals("p-2", done.data.pointKey)
        assertEquals(task!!.primaryKey, done.data.taskKey)
        // A QR code outside this task is refused with the backend's message, and a clock-in
        // without qrCodeKey fails as well.
        val stray = clock("qr-2001")
        assertFalse(stray.isSuccess)
        assertEquals("该二维码不是本次任务的巡更点", stray.message)
        assertFalse(values(map.getClockResultLiveData()) { map.clockIn(mapOf("taskKey" to task.primaryKey)) }.last()!!.isSuccess)
    }
}
