package com.elvitra.newmanager.modules.ensuresafe.ui.fragment

import com.amap.api.maps.model.LatLng
import com.elvitra.newmanager.Duty
import com.elvitra.newmanager.R
import com.elvitra.newmanager.map.geo.PathFormatter
import com.elvitra.newmanager.map.geo.PathSmoother
import com.elvitra.newmanager.modules.ensuresafe.ui.PatrolMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TaskTrackFragmentTest {
    private var guard: Duty.Session? = null

    @After
    fun leave() {
        Duty.closeAll()
        Duty.offDuty(guard)
    }

    @Test
    fun showsPositionAndPointsRecordsTheTrackAndUploadsIt() {
        val duty = Duty.onDuty(listOf(0, 0))
        guard = duty.guard
        Duty.signIn(duty.guard)
        Duty.allowLocation()
        Duty.serveLocationService()
        Duty.moveTo(30.2812, 120.1633)
        val a = Duty.launch(PatrolMainActivity::class.java)
        val track = a.supportFragmentManager.findFragmentById(R.id.frame_main) as TaskTrackFragment
        Duty.waitFor("points") { track.map!!.mapScreenMarkers.map { it.snippet }.size == 2 }
        Duty.moveTo(30.2813, 120.1634)
        assertEquals(LatLng(30.2813, 120.1634), track.map!!.cameraTarget)

        val started = System.currentTimeMillis()
        Duty.scan(a, a.findViewById(R.id.tv_scan), Duty.point(0, duty.qrs[0]))
        Duty.waitFor("tracking") { track.serviceBound }
        for (i in 1..4) Duty.moveTo(30.2812 + i * 0.0003, 120.1633)
        assertTrue(track.map!!.polylines.isNotEmpty())
        Duty.scan(a, a.findViewById(R.id.tv_scan), Duty.point(0, duty.qrs[1]))
        Duty.waitFor("track uploaded") { Duty.task(duty.taskKey).getAsJsonArray("tracks").size() == 1 }
        val up = Duty.task(duty.taskKey).getAsJsonArray("tracks")[0].asJsonObject
        assertTrue(up.toString(), up["startTime"].asLong >= started - 1000 && up["endTime"].asLong >= up["startTime"].asLong)
        assertTrue(up.toString(), up["kilometre"].asDouble > 0 && up.getAsJsonArray("points").size() >= 2)
    }

    @Test
    fun smoothsAndFormatsThePath() {
        val path = (0..9).map { LatLng(30.0 + it * 0.0001, 120.0 + if (it == 5) 0.01 else 0.0) }
        val smoothed = PathSmoother().apply { setIterations(4) }.smooth(path)!!
        println(smoothed)
        assertTrue(smoothed.size in 2..path.size)
        assertTrue(smoothed.all { it.longitude < 120.005 })
        assertEquals("30.0,120.0;30.1,120.2", PathFormatter.formatPath(listOf(LatLng(30.0, 120.0), LatLng(30.1, 120.2))))
        assertEquals("", PathFormatter.formatPath(emptyList()))
    }
}
