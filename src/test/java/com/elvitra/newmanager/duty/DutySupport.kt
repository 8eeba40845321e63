/*
 * Runs duty tests end to end. HTTP helpers call the test server's JSON API to log in, register
 * guards and create points, lines and tasks, and they read server state through reflection.
 * Robolectric helpers simulate GPS fixes, scanning, dialogs, pickers and list rows. Every server
 * call goes through api(), which asserts success and returns the "data" element, so a failed setup
 * step stops the test at once. A manager session, logged in on first use, creates every point,
 * line and task, and onDuty chains postHolder, newPoint, a line and publish into a running task.
 * Activities opened with start are tracked for closeAll, and most UI helpers idle the main looper
 * afterwards so that posted work has run.
 */
package com.elvitra.newmanager.duty

import android.Manifest.permission.*
import android.app.Activity
import android.content.*
import android.location.*
import android.os.*
import android.view.View
import android.view.View.MeasureSpec.*
import android.widget.*
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import cn.bertsir.zbar.QRActivity
import com.elvitra.newmanager.TestBackend.server
import com.elvitra.newmanager.modules.moveline.service.LocationService
import com.google.gson.*
import com.syvara.core.util.*
import okhttp3.*
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric.*
import org.robolectric.RuntimeEnvironment.getApplication as app
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.*
import java.time.Duration
import com.syvara.core.R.id as core

private val http = OkHttpClient()
/**
 * Seeded from nanoTime modulo 10,000,000, so each run starts from a different counter; unique()
 * increments it before each use.
 */
private var serial = System.nanoTime() % 10000000
private val opened = mutableListOf<ActivityController<*>>()
val base: String get() = server.baseUrl
/**
 * Created on the first call and then reused for every point, line and task the helpers create.
 */
val manager by lazy { login("13800000003", "manager123") }

class Session(val token: String, val info: JsonObject, val phone: String) {
    /**
     * Read from the login response data; asString throws if the server sent no "key".
     */
    val key: String get() = info["key"].asString
}

class OnDuty(val guard: Session, val task: String, val qrs: List<String>)

/**
 * Sends the body as JSON through Gson, using an empty JSON object when body is null, and sends an
 * empty Token header when token is null. It parses the reply as an object, asserts its "success"
 * flag and returns "data".
 */
fun api(method: String, path: String, token: String?, body: Any? = null): JsonElement {
    val json = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(body ?: mapOf<String, Any>()))
    /**
     * GET requests go out with no body, because OkHttp rejects a request body on GET.
     */
    val req = Request.Builder().url("$base/$path").header("Token", token ?: "").method(method, if (method == "GET") null else json).build()
    val r = http.newCall(req).execute().use { JsonParser.parseString(it.body()!!.string()).asJsonObject }
    /**
     * The whole response is the failure message, so a rejected call shows the server's reply in
     * the test output.
     */
    assertTrue(r.toString(), r["success"].asBoolean)
    return r["data"]
}

fun obj(method: String, path: String, token: String?, body: Any? = null) = api(method, path, token, body).asJsonObject

/**
 * Each call gets a fresh token from the Token response header of auth/token; the !! fails if the
 * header is missing.
 */
private fun newToken() = http.newCall(Request.Builder().url("$base/auth/token").build()).execute().use { it.header("Token")!! }

/**
 * The new token is used both for the password login and as the session token, and the login data
 * becomes Session.info.
 */
fun login(phone: String, password: String) = newToken().let { Session(it, obj("POST", "auth/login/password", it, mapOf("account" to phone, "password" to password)), phone) }

/**
 * First asks the server to send a code, then posts to path with the code the server last issued
 * for that phone. The phone and code are added last, so they override the same keys in body.
 */
private fun sms(phone: String, path: String, body: Map<String, Any> = mapOf()) = newToken().let {
    api("POST", "auth/sms", it, mapOf("phone" to phone))
    Session(it, obj("POST", path, it, body + mapOf("phone" to phone, "code" to server.lastSmsCode(phone))), phone)
}

/**
 * The number is unique() padded to eight digits. For example, serial 1234567 becomes "1234568" and
 * then "01234568", giving phone "13901234568". The register session is dropped; the phone-login
 * session is returned.
 */
fun register(job: String = "job-1", community: String = "c-1"): Session {
    val phone = "139" + unique("").padStart(8, '0')
    sms(phone, "auth/register", mapOf("postKey" to job, "enterpriseKey" to "ent-1", "communityKey" to community, "nickname" to "t"))
    return sms(phone, "auth/login/phone")
}

/**
 * Registers the guard in community c-2 and then binds post post-5 with that guard's own token.
 */
fun postHolder() = register(community = "c-2").also { api("POST", "user/post", it.token, mapOf("pathKey" to "post-5", "communityKey" to "c-2")) }

/**
 * Returns null for a null guard, and any failure of the delete call is caught, so cleanup never
 * throws.
 */
fun offDuty(guard: Session?) = guard?.let { runCatching { api("POST", "user/post/delete", it.token) } }

/**
 * Builds one point per entry in codes, puts them all on one new line in c-2, and publishes a task
 * to the guard; the returned qrs match the points by index.
 */
fun onDuty(codes: List<Int>, toMin: Long = 90): OnDuty {
    val guard = postHolder()
    // QR keys embed the guard's phone, so points from different runs don't share a QR key.
    val qrs = codes.indices.map { "qr-${guard.phone}-$it" }
    val points = codes.mapIndexed { i, code ->
        newPoint("c-2", "点${guard.phone}$i", code, qrs[i], if (code == 1) mapOf("floorKey" to "f-3-1-1", "bulidKey" to "b-3", "unitKey" to "u-3-1") else mapOf())
    }
    val line = obj("POST", "patrol/lines", manager.token, mapOf("communityKey" to "c-2", "pathName" to "线${guard.phone}", "pointKeys" to points))
    // The task starts 25 minutes before now, so it is already running when the test begins.
    return OnDuty(guard, publish(guard, listOf(line["primaryKey"].asString), -25 * 60, toMin, "c-2"), qrs)
}

/**
 * Offsets are in minutes and are turned into epoch milliseconds. For example, fromMin -25 gives
 * now - 1,500,000 and toMin 90 gives now + 5,400,000. Returns the task's primaryKey.
 */
fun publish(user: Session, lines: List<String>, fromMin: Long, toMin: Long, community: String = "c-1"): String {
    val now = System.currentTimeMillis()
    return obj("POST", "patrol/tasks", manager.token, mapOf("communityKey" to community, "planStartTime" to now + fromMin * 60000,
        "planEndTime" to now + toMin * 60000, "userKeys" to listOf(user.key), "patrolPathKeys" to lines))["primaryKey"].asString
}

fun newPoint(community: String, name: String, code: Int = 0, qr: String = "qr-$name", more: Map<String, Any> = mapOf()) = obj("POST", "patrol/points",
    manager.token, more + mapOf("communityKey" to community, "qrCodeKey" to qr, "name" to name, "code" to "$code", "latitude" to 30.28, "longitude" to 120.16))["key"].asString

fun newLine(name: String) = obj("POST", "patrol/lines", manager.token, mapOf("communityKey" to "c-1", "pathName" to name, "pointKeys" to listOf("p-1")))["primaryKey"].asString

/**
 * Puts the token, the login data, the community and the "boss" object into default preferences,
 * which is the state the app reads. The community is the argument when given, else the project key
 * from user/community-info.
 */
fun signIn(s: Session, community: String? = null) {
    val info = obj("GET", "user/community-info", s.token)
    val project = info["project"].asJsonObject
    mapOf("Token" to s.token, "user_info" to "${s.info}", "community_key" to (community ?: project["key"].asString),
        "manager_info" to "${info["boss"]}").forEach { (k, v) -> PreferenceHelper.getDefault().putString(k, v) }
}

fun token() = PreferenceHelper.getDefault().getString("Token", "")

/**
 * Reads the server's private "store" field and then the named field inside it by reflection. The
 * cast is unchecked, so a wrong T only fails where the value is used.
 */
@Suppress("UNCHECKED_CAST")
fun <T> store(name: String): T {
    val store = server.javaClass.getDeclaredField("store").apply { isAccessible = true }.get(server)
    return store.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(store) as T
}

fun state(name: String) = store<Map<String, JsonObject>>(name)
fun task(key: String) = state("tasks")[key]!!
/**
 * Counts the entries of the task's "scans" object in server state; task() throws on an unknown
 * key.
 */
fun scans(task: String) = task(task)["scans"].asJsonObject.size()
fun unique(p: String) = p + (++serial)
fun point(erCode: Int, qr: String) = "q?erCode=$erCode&erCodeKey=$qr&erCodeName=p&projectKey=c-1"

private val gps get() = shadowOf(app().getSystemService(LocationManager::class.java))

fun allowLocation() {
    shadowOf(app()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
    gps.setLocationEnabled(true)
    gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
}

fun moveTo(lat: Double, lng: Double) {
    // Advances the clock six seconds and stamps the fix with the current wall and elapsed times,
    // so each fix is newer than the last; idle() then delivers it to listeners.
    ShadowSystemClock.advanceBy(Duration.ofSeconds(6))
    gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat; longitude = lng; accuracy = 5f; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    })
    idle()
}

/**
 * Binding to LocationService then returns the binder of a real service instance that Robolectric
 * created.
 */
fun serveLocationService() = shadowOf(app()).setComponentNameAndServiceForBindService(ComponentName(app(), LocationService::class.java),
    buildService(LocationService::class.java).create().get().onBind(null))

fun scan(activity: Activity, button: View, text: String) {
    // Zeroes ClickUtils' static lastClickTime field before the tap, so earlier taps in the test
    // leave no recorded click time.
    ClickUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
    // Drains queued intents, so next() returns the one started by this click.
    while (shadowOf(activity).nextStartedActivity != null) Unit
    button.performClick()
    val intent = activity.next()
    assertTrue("scanner opened", intent?.component?.className == QRActivity::class.java.name)
    // Starts the scanner with the same intent, types the text into its edit field and confirms
    // with button1.
    val qr = buildActivity(QRActivity::class.java, intent).setup().get()
    qr.findViewById<EditText>(android.R.id.edit).setText(text)
    qr.findViewById<View>(android.R.id.button1).performClick()
    idle()
}

fun row(rv: RecyclerView, pos: Int): View {
    // Measures and lays out at 1080x1920 so that view holders are bound; a position not laid out
    // inside that area has no holder, and the !! throws.
    rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY))
    rv.layout(0, 0, 1080, 1920)
    return rv.findViewHolderForAdapterPosition(pos)!!.itemView
}

fun texts(rv: RecyclerView, id: Int) = List(rv.adapter!!.itemCount) { row(rv, it).findViewById<TextView>(id).text.toString() }
/**
 * If no row shows the text, indexOf gives -1 and row() throws.
 */
fun tapRow(rv: RecyclerView, id: Int, text: String) = row(rv, texts(rv, id).indexOf(text)).performClick()

fun answer(yes: Boolean) {
    val which = if (yes) DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE
    // AndroidX and platform alert dialogs are answered with their positive or negative button, and
    // any other dialog with its right or left confirm view.
    when (val d = dialog()) {
        is AlertDialog -> d.getButton(which).performClick()
        is android.app.AlertDialog -> d.getButton(which).performClick()
        else -> d.findViewById<View>(if (yes) core.tv_confirm_right else core.tv_confirm_left).performClick()
    }
    idle()
}

val popup: PopupWindow? get() = shadowOf(app()).latestPopupWindow
fun popupShown() = popup?.isShowing == true
private val picker get() = popup!!.contentView.findViewById<NumberPicker>(core.np_option)

fun pick(option: String) {
    // Selects the option by its index in displayedValues and then presses the popup's confirm
    // view.
    picker.value = picker.displayedValues.indexOf(option)
    popup!!.contentView.findViewById<View>(core.tv_option_confirm).performClick()
    idle()
}

/**
 * Each controller is recorded so closeAll can finish and destroy it.
 */
fun <T : Activity> start(type: Class<T>, intent: Intent? = null): ActivityController<T> = buildActivity(type, intent).setup().also { opened += it }
fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T = start(type, intent).get()

fun closeAll() {
    // Tears activities down newest first; runCatching keeps one failing teardown from stopping the
    // rest.
    opened.reversed().forEach { runCatching { it.get().finish(); it.pause().stop().destroy() } }
    opened.clear()
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun waitFor(done: () -> Boolean) {
    // Tries up to 100 times with 50 ms pauses, about five seconds, idling before each check, then
    // does a last idle and asserts.
    repeat(100) { idle(); if (done()) return; Thread.sleep(50) }
    idle()
    assertTrue("timed out", done())
}

/**
 * Calls open twice: the first dialog is answered no and the second yes. untouched() must hold
 * before each answer, so a "no" that changed state fails on the second round.
 */
fun onlyOnYes(untouched: () -> Boolean, open: () -> Unit) = listOf(false, true).forEach { open(); assertTrue(untouched()); answer(it) }

fun toast(): String? = ShadowToast.getTextOfLatestToast()
fun dialog(): android.app.Dialog = ShadowDialog.getLatestDialog()
fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
fun Activity.next(): Intent? = shadowOf(this).nextStartedActivity
fun Activity.nextForResult(): Intent = shadowOf(this).nextStartedActivityForResult.intent
fun Activity.result(code: Int, intent: Intent, data: Intent? = null) = shadowOf(this).receiveResult(intent, code, data).also { idle() }
