package com.elvitra.newmanager

import android.Manifest
import android.app.Activity
import android.location.Location
import android.location.LocationManager
import android.content.ComponentName
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import android.content.Intent
import org.robolectric.android.controller.ActivityController
import android.os.Looper
import android.os.SystemClock
import com.syvara.core.util.ClickUtils
import android.view.View.MeasureSpec
import androidx.recyclerview.widget.RecyclerView
import com.elvitra.newmanager.modules.moveline.service.LocationService
import android.widget.EditText
import cn.bertsir.zbar.QRActivity
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.syvara.core.util.PreferenceHelper
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** Patrol and gate duty tests: a session against the backend stand-in, scans, positions and waiting. */
object Duty {
    private val http = OkHttpClient()
    private var serial = System.nanoTime() % 10000000

    val baseUrl: String get() = TestBackend.server.baseUrl

    class Session(val token: String, val userKey: String, val phone: String)

    fun api(method: String, path: String, token: String? = null, body: Any? = null): JsonObject {
        val req = Request.Builder().url(TestBackend.server.baseUrl + "/" + path)
        token?.let { req.header("Token", it) }
        req.method(method, if (method == "GET") null else RequestBody.create(MediaType.parse("application/json"), Gson().toJson(body ?: emptyMap<String, Any>())))
        http.newCall(req.build()).execute().use { return JsonParser.parseString(it.body()!!.string()).asJsonObject }
    }

    fun data(method: String, path: String, token: String?, body: Any? = null): JsonElement {
        val r = api(method, path, token, body)
        assertTrue(r.toString(), r["success"].asBoolean)
        return r["data"]
    }

    private fun newToken() = http.newCall(Request.Builder().url(TestBackend.server.baseUrl + "/auth/token").build()).execute().use { it.header("Token")!! }

    fun login(phone: String, password: String): Session {
        val t = newToken()
        return Session(t, data("POST", "auth/login/password", t, mapOf("account" to phone, "password" to password)).asJsonObject["key"].asString, phone)
    }

    /** A new user of ent-1 in [community] with the given job (job-1 patrol, job-2 gate). */
    fun register(job: String = "job-1", community: String = "c-1"): Session {
        val phone = "139" + (++serial % 100000000).toString().padStart(8, '0')
        var t = newToken()
        data("POST", "auth/sms", t, mapOf("phone" to phone))
        data("POST", "auth/register", t, mapOf("phone" to phone, "code" to TestBackend.server.lastSmsCode(phone), "postKey" to job,
            "enterpriseKey" to "ent-1", "communityKey" to community, "nickname" to "测试$phone"))
        t = newToken()
        data("POST", "auth/sms", t, mapOf("phone" to phone))
        val key = data("POST", "auth/login/phone", t, mapOf("phone" to phone, "code" to TestBackend.server.lastSmsCode(phone))).asJsonObject["key"].asString
        return Session(t, key, phone)
    }

    val manager by lazy { login("13800000003", "manager123") }

    class OnDuty(val guard: Session, val taskKey: String, val qrs: List<String>)

    /**
     * A new guard of c-2 holding post-4, with a task (earlier than the post's own) of new points of the given
     * codes (0 outdoor, 1 indoor on A栋 1单元 1层), due in [toMin] minutes.
     */
    fun onDuty(codes: List<Int>, toMin: Long = 90): OnDuty {
        val guard = postHolder()
        val qrs = codes.indices.map { "qr-${guard.phone}-$it" }
        val points = codes.mapIndexed { i, code ->
            val indoor = if (code == 1) mapOf("floorKey" to "f-3-1-1", "bulidKey" to "b-3", "unitKey" to "u-3-1") else emptyMap()
            data("POST", "patrol/points", manager.token, indoor + mapOf("communityKey" to "c-2", "qrCodeKey" to qrs[i], "name" to "点$i",
                "code" to "$code", "latitude" to 30.2812 + i * 0.001, "longitude" to 120.1633)).asJsonObject["key"].asString
        }
        val line = data("POST", "patrol/lines", manager.token, mapOf("communityKey" to "c-2", "pathName" to "线${guard.phone}",
            "pointKeys" to points)).asJsonObject["primaryKey"].asString
        return OnDuty(guard, publish(guard, listOf(line), -25 * 60, toMin, "c-2"), qrs)
    }

    /** A new guard of c-2 holding post-4 (the one post no seeded user holds). */
    fun postHolder(): Session = register(community = "c-2").also {
        data("POST", "user/post", it.token, mapOf("pathKey" to "post-4", "communityKey" to "c-2"))
    }

    /** Leaves post-4 free again. */
    fun offDuty(guard: Session?) {
        guard?.let { api("POST", "user/post/delete", it.token) }
    }

    /** The manager publishes a task of [lines] for [user], running from now+[fromMin] to now+[toMin] minutes. */
    fun publish(user: Session, lines: List<String>, fromMin: Long = -60, toMin: Long = 60, community: String = "c-1"): String {
        val m = manager
        val now = System.currentTimeMillis()
        return data("POST", "patrol/tasks", m.token, mapOf("communityKey" to community, "planStartTime" to now + fromMin * 60000,
            "planEndTime" to now + toMin * 60000, "userKeys" to listOf(user.userKey), "patrolPathKeys" to lines,
            "patrolType" to 0, "patrolModel" to 0)).asJsonObject["primaryKey"].asString
    }

    fun currentTask(s: Session, community: String = "c-1"): JsonObject? =
        data("GET", "patrol/task/current?communityKey=$community", s.token).asJsonObject["curTask"].takeIf { it.isJsonObject }?.asJsonObject

    /** Writes the prefs the app's login writes (token, project, boss). */
    fun signIn(s: Session) {
        val info = data("GET", "user/community-info", s.token).asJsonObject
        val p = PreferenceHelper.getDefault()
        p.putString2("Token", s.token)
        p.putString2("user_key", s.userKey)
        p.putString2("community_key", info["project"].asJsonObject["key"].asString)
        p.putString2("community_name", info["project"].asJsonObject["name"].asString)
        if (info["boss"].isJsonObject) p.putString2("manager_info", info["boss"].toString())
    }

    /** Reads the backend stand-in's state ("tasks", "points", "locations", ...). */
    @Suppress("UNCHECKED_CAST")
    fun <T> state(name: String): T {
        val store = TestBackend.server.javaClass.getDeclaredField("store").apply { isAccessible = true }.get(TestBackend.server)
        return store.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(store) as T
    }

    fun task(key: String): JsonObject = state<Map<String, JsonObject>>("tasks")[key]!!

    private val locationManager get() = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)

    fun allowLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(locationManager).setLocationEnabled(true)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    /** A GPS fix 3 s after the last one (clients ask for a fix every 2 s at most). */
    fun moveTo(lat: Double, lng: Double) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3))
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lng; accuracy = 5f; time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        idle()
    }

    /** Taps [button] (which opens the ZBar stand-in), types [text] there and confirms. */
    fun scan(activity: Activity, button: android.view.View, text: String) {
        ClickUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        while (shadowOf(activity).nextStartedActivity != null) Unit
        button.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertTrue("scanner opened", intent?.component?.className == QRActivity::class.java.name)
        val qr = Robolectric.buildActivity(QRActivity::class.java, intent).setup().get()
        qr.findViewById<EditText>(android.R.id.edit).setText(text)
        qr.findViewById<android.view.View>(android.R.id.button1).performClick()
        idle()
    }

    fun point(erCode: Int, qr: String) = "https://qr.example/p?erCode=$erCode&erCodeKey=$qr&erCodeName=点位&projectKey=c-1"

    /** Lets the track fragment bind a running LocationService. */
    fun serveLocationService() {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(LocationService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, LocationService::class.java), service.onBind(null))
    }

    /** The view of row [pos] of a list laid out on a phone-sized screen. */
    fun row(rv: RecyclerView, pos: Int): android.view.View {
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** Answers the latest confirm dialog (an AlertDialog or the core ConfirmDialog) with its positive or negative button. */
    fun answer(yes: Boolean) {
        when (val d = ShadowDialog.getLatestDialog()) {
            is AlertDialog -> d.getButton(if (yes) DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE).performClick()
            else -> d.findViewById<android.view.View>(if (yes) com.syvara.core.R.id.tv_confirm_right else com.syvara.core.R.id.tv_confirm_left).performClick()
        }
        idle()
    }

    private val opened = mutableListOf<ActivityController<*>>()

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().also { opened += it }.get()

    /** Ends the activities a test opened, so none of them reacts to a later test's events. */
    fun closeAll() {
        opened.reversed().forEach { runCatching { it.get().finish(); it.pause().stop().destroy() } }
        opened.clear()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Waits (bounded) until [done] holds, letting io threads post to the main looper. */
    fun waitFor(what: String = "condition", done: () -> Boolean) {
        repeat(100) { idle(); if (done()) return; Thread.sleep(50) }
        idle()
        assertTrue("timed out waiting for $what", done())
    }
}
