package com.elvitra.newmanager.service

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.elvitra.newmanager.R
import com.elvitra.newmanager.TestBackend
import com.elvitra.newmanager.data.bean.UpgradeDataBean
import com.elvitra.newmanager.modules.ensuresafe.ui.PatrolMainActivity
import com.elvitra.newmanager.modules.ensuresafe.ui.fragment.GateMainActivity
import com.elvitra.newmanager.modules.login.ui.LoginActivity
import com.elvitra.newmanager.modules.main.ui.MainActivity
import com.elvitra.newmanager.modules.main.ui.allViews
import com.elvitra.newmanager.modules.main.ui.backendList
import com.elvitra.newmanager.modules.main.ui.loginAs
import com.elvitra.newmanager.modules.main.ui.rows
import com.elvitra.newmanager.modules.main.ui.tempFile
import com.elvitra.newmanager.modules.main.ui.toast
import com.elvitra.newmanager.modules.main.ui.waitFor
import com.elvitra.newmanager.modules.task.ui.PublishTaskActivity
import com.elvitra.newmanager.util.FileCacheManager
import com.elvitra.newmanager.weight.UpgradeDialog
import com.fennolia.base.mediarecord.ui.VideoRecordActivity
import com.syvara.core.app.imageshow.ImagesActivity
import com.syvara.core.app.videoplayer.SimpleVideoPlayerActivity
import com.syvara.core.photo.photopicker.Album.AlbumActivity
import com.syvara.core.photo.photopicker.Album.BigImageActivity
import com.syvara.core.photo.photopicker.PhotoPicker
import com.syvara.core.photo.photopicker.PhotoSelectCallback
import com.syvara.core.photo.photopicker.widget.Titlebar
import com.syvara.core.rx.bus.RequestManager
import com.syvara.core.util.Navigator
import com.syvara.core.util.PreferenceHelper
import media.lib.common.base.MediaResult
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVideoView
import java.io.File
import java.time.Duration

private val app get() = RuntimeEnvironment.getApplication()

private class Picked : PhotoSelectCallback {
    val paths = mutableListOf<String>()
    var result: List<String>? = null
    override fun onPhotoPath(path: String) { paths += path }
    override fun onResult(cancel: Boolean, list: MutableList<String>) { if (!cancel) result = list }
}

/** The host's media store: rows inserted through the content resolver, answered newest first. */
class MediaRows : ContentProvider() {
    private val rows = mutableListOf<ContentValues>()
    override fun onCreate() = true
    override fun insert(uri: Uri, values: ContentValues?): Uri { rows += values!!; return Uri.withAppendedPath(uri, rows.size.toString()) }
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
        MatrixCursor(projection).apply {
            rows.sortedByDescending { it.getAsLong(MediaStore.Images.Media.DATE_ADDED) }.forEachIndexed { i, r ->
                addRow(projection!!.map { if (it == MediaStore.Images.Media._ID) i + 1 else r.get(it) })
            }
        }
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

private fun startedClasses(activity: android.app.Activity): List<String> =
    generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component?.className ?: "" }.toList()

@RunWith(RobolectricTestRunner::class)
class MediaPushUpgradeJobsTest {

    @Test
    fun albumListsMediaStorePhotosByFolderUpToTheLimit() {
        val host = Robolectric.buildActivity(PublishTaskActivity::class.java).setup().get()
        val refused = Picked()
        PhotoPicker.create().setMaxCount(2).checkPermissionAndOpen(host, refused)
        shadowOf(Looper.getMainLooper()).idle()
        val ask = shadowOf(host).lastRequestedPermission
        host.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
            IntArray(ask.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(AlbumActivity::class.java.name in startedClasses(host))

        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val (a, b, c) = listOf("a.jpg", "b.jpg", "c.jpg").map { tempFile(it) }
        Robolectric.buildContentProvider(MediaRows::class.java).create(MediaStore.AUTHORITY)
        listOf(Triple(a, "Camera", 300), Triple(b, "Camera", 200), Triple(c, "WeiXin", 100)).forEach { (path, folder, added) ->
            app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put(MediaStore.Images.Media.DATA, path); put(MediaStore.Images.Media.BUCKET_ID, folder.lowercase())
                put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder); put(MediaStore.Images.Media.DATE_ADDED, added)
            })
        }
        val picked = Picked()
        PhotoPicker.create().setMaxCount(2).checkPermissionAndOpen(host, picked)
        shadowOf(Looper.getMainLooper()).idle()
        val open = shadowOf(host).nextStartedActivity
        assertEquals(AlbumActivity::class.java.name, open.component!!.className)

        val album = Robolectric.buildActivity(AlbumActivity::class.java, open).setup().get()
        val grid = album.findViewById<RecyclerView>(R.id.rv_photos)
        assertTrue(waitFor { grid.adapter!!.itemCount == 3 })
        val folder = { i: Int ->
            album.findViewById<View>(R.id.button).performClick()
            allViews(shadowOf(app).latestPopupWindow.contentView).filterIsInstance<ListView>().single().performItemClick(null, i, i.toLong())
        }
        folder(1)
        assertEquals("weixin", album.findViewById<Button>(R.id.button).text.toString())
        assertEquals(2, grid.adapter!!.itemCount)
        rows(grid)[1].findViewById<View>(R.id.v_selected).performClick()
        folder(0)
        val cells = rows(grid)
        cells[1].findViewById<View>(R.id.v_selected).performClick()
        cells[2].findViewById<View>(R.id.v_selected).performClick()
        assertEquals(app.getString(R.string.__picker_over_max_count, 2), toast())
        assertEquals(listOf(c, a), picked.paths)
        val done = album.findViewById<Titlebar>(R.id.titlebar).tvRight
        assertEquals("完成(2/2)", done.text.toString())

        cells[2].findViewById<View>(R.id.iv_photo).performClick()
        val big = shadowOf(album).nextStartedActivity
        assertEquals(BigImageActivity::class.java.name, big.component!!.className)
        val opened = Robolectric.buildActivity(BigImageActivity::class.java, big).setup().get()
        val title = opened.findViewById<Titlebar>(R.id.titlebar).tvLeft
        assertTrue(waitFor { title.text.toString() == "2 / 3" })
        assertEquals(1, opened.findViewById<ViewPager>(R.id.vp_photos).currentItem)
        assertFalse(opened.findViewById<View>(R.id.v_selected).isSelected)
        album.findViewById<View>(R.id.btn_preview).performClick()
        val preview = Robolectric.buildActivity(BigImageActivity::class.java, shadowOf(album).nextStartedActivity).setup().get()
        assertEquals("1 / 2", preview.findViewById<Titlebar>(R.id.titlebar).tvLeft.text.toString())

        done.performClick()
        assertEquals(listOf(c, a), picked.result)
        assertTrue(album.isFinishing)
    }

    @Test
    fun recorderResultGoesBackAndOnTheBus() {
        val posted = mutableListOf<MediaResult>()
        val sub = RequestManager.getInstance().observe(MediaResult::class.java).subscribe { posted += it }
        for (type in listOf(0, 1)) {
            val rec = Robolectric.buildActivity(VideoRecordActivity::class.java).setup().get()
            rec.mediaType = type; rec.videoPath = tempFile("clip$type.mp4"); rec.imagePath = tempFile("cover$type.jpg")
            rec.findViewById<View>(R.id.iv_record_confirm).performClick()
            val result = shadowOf(rec).resultIntent
            assertEquals(type, result.getIntExtra("mediaType", -1))
            assertEquals(rec.imagePath, result.getStringExtra("imgExtra"))
            assertEquals(rec.videoPath, result.getStringExtra("videoExtra"))
            assertEquals(MediaResult(rec.imagePath, rec.videoPath, type), posted.last())
            assertEquals(type == 0, File(rec.videoPath).exists())
            assertTrue(rec.isFinishing)
        }
        sub.dispose()
    }

    @Test
    fun picturesAndVideoOpenThroughTheNavigator() {
        Navigator.startImagesActivity(1, arrayListOf("http://127.0.0.1/1.jpg", "http://127.0.0.1/2.jpg", "http://127.0.0.1/3.jpg"))
        val images = Robolectric.buildActivity(ImagesActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals(1, images.findViewById<ViewPager>(R.id.vp_images).currentItem)
        assertEquals("2 / 3", images.findViewById<TextView>(R.id.tv_images_indicator).text.toString())
        Navigator.startVideoPlayer(images, "http://127.0.0.1/v.mp4")
        val player = Robolectric.buildActivity(SimpleVideoPlayerActivity::class.java, shadowOf(images).nextStartedActivity).setup().get()
        val video = shadowOf(player.findViewById<VideoView>(R.id.vv_video_player))
        assertEquals("http://127.0.0.1/v.mp4", video.videoPath)
        video.onPreparedListener.onPrepared(null)
        assertEquals(ShadowVideoView.START, video.currentVideoState)
    }

    @Test
    fun pushOpensTheHomeOfTheStoredLoginType() {
        val nm = app.getSystemService(NotificationManager::class.java)
        val cases = listOf("login_patrol" to PatrolMainActivity::class.java, "login_gate" to GateMainActivity::class.java,
            "login_manager" to MainActivity::class.java, "" to LoginActivity::class.java)
        cases.forEachIndexed { i, (type, home) ->
            PreferenceHelper.getDefault().putString2("login_type", type)
            app.sendBroadcast(Intent("com.alibaba.sdk.android.push.RECEIVE").putExtra("type", if (i % 2 == 0) "message" else "notification")
                .putExtra("title", "巡更提醒$i").putExtra("content", "请按时巡更").putExtra("summary", "请按时巡更"))
            shadowOf(Looper.getMainLooper()).idle()
            val shown = shadowOf(nm).allNotifications.single()
            assertEquals("巡更提醒$i", shown.extras.getString(Notification.EXTRA_TITLE))
            assertEquals(home.name, shadowOf(shown.contentIntent).savedIntent.component!!.className)
        }
    }

    @Test
    fun newerVersionIsResumedAndOfferedWhenComplete() {
        loginAs("13800000003", "manager123")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val url = TestBackend.server.baseUrl + "/app/apk/newmanager-100.apk"
        val apk = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body()!!.bytes()
        val file = File(FileCacheManager.apkPath, "hejia.apk").apply { parentFile!!.mkdirs() }
        val half = apk.size / 2
        file.writeBytes(ByteArray(half))
        PreferenceHelper.getDefault().putString2(url, half.toString())
        var seen: Pair<Long, Boolean>? = null
        val sub = RequestManager.getInstance().observe(UpgradeDataBean::class.java)
            .subscribe { seen = file.length() to (Looper.myLooper() == Looper.getMainLooper()) }
        Robolectric.buildService(UpgradeApkService::class.java).create().startCommand(0, 1)
        assertTrue(waitFor { seen != null })
        sub.dispose()
        assertEquals(apk.size.toLong() to true, seen)
        assertArrayEquals(ByteArray(half) + apk.copyOfRange(half, apk.size), file.readBytes())
        assertTrue(ShadowDialog.getLatestDialog() is UpgradeDialog && ShadowDialog.getLatestDialog().isShowing)

        file.writeBytes(ByteArray(half))
        PreferenceHelper.getDefault().putString2(url, "")
        seen = null
        val again = RequestManager.getInstance().observe(UpgradeDataBean::class.java).subscribe { seen = file.length() to true }
        Robolectric.buildService(UpgradeApkService::class.java).create().startCommand(0, 1)
        assertTrue(waitFor { seen != null })
        again.dispose()
        assertArrayEquals(apk, file.readBytes())
        main.finish()
    }

    @Test
    fun positionIsReportedEachIntervalUntilTheTokenGoes() {
        loginAs("13800000001", "patrol123")
        assertEquals(SubmitLocationService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        val reports = { backendList("locations").filter { it.get("userKey").asString == "user-1" }.size }
        val before = reports()
        val lm = shadowOf(app.getSystemService(LocationManager::class.java))
        val service = Robolectric.buildService(SubmitLocationService::class.java).create()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, lm.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        assertEquals(1, lm.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size)
        lm.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 30.2741; longitude = 120.1551 })
        assertTrue(waitFor { reports() == before + 1 })
        val last = backendList("locations").last()
        assertEquals(30.2741, last.get("latitude").asDouble, 1e-6)
        assertEquals(120.1551, last.get("longitude").asDouble, 1e-6)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        assertTrue(waitFor { reports() == before + 2 })

        PreferenceHelper.getDefault().putString2("Token", "expired")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        assertTrue(waitFor { shadowOf(service.get()).isStoppedBySelf })
        assertTrue(LoginActivity::class.java.name in generateSequence { shadowOf(app).nextStartedActivity }.map { it.component!!.className })
        service.destroy()

        val loggedOut = Robolectric.buildService(SubmitLocationService::class.java).create()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(loggedOut.get()).isStoppedBySelf)
        loggedOut.destroy()
    }
}
