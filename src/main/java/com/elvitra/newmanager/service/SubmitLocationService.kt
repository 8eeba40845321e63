/*
 * Runs a repeating cycle that reports the device's longitude and latitude to the server while a
 * login token is present. A handler message starts each cycle, and onTick schedules the next one
 * after uploadInterval. submitLocation posts the coordinates and ends the current locator. The
 * companion keeps the live instance so other code can stop it or ask whether it runs.
 */
package com.elvitra.newmanager.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.common.location.amap.LocationController
import com.elvitra.newmanager.http.ErrorResponseFunction
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.util.PreferenceHelper
import com.syvara.core.util.RxSchedulers

/**
 * 定时上报位置：每个周期定位一次，把经纬度提交到服务端
 */
class SubmitLocationService : Service() {

    companion object {
        /**
         * Holds the instance between onCreate and onDestroy; isRunning and stop read it.
         */
        private var running: SubmitLocationService? = null

        @JvmStatic
        fun stop() {
            running?.stopSelf()
        }

        @JvmStatic
        fun isRunning(): Boolean = running != null
    }

    private val apiService by lazy(ApiServiceFactory)
    private val uploadInterval by lazy(UploadIntervalSupplier)
    private val tickHandler by lazy { LocationTickHandler(this) }

    /**
     * 当前周期的定位，新周期开始前停掉上一个
     */
    internal var locationController: LocationController? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        running = this
        // The first tick is sent at once, so the first cycle does not wait a full interval.
        tickHandler.sendEmptyMessage(0)
    }

    /**
     * 安排下一个周期；已退出登录（无 Token）时停止上报
     */
    fun onTick(): Boolean {
        // Stops the previous cycle's locator before anything else, so two locators never run
        // together.
        locationController?.stop()
        locationController = null
        // An empty token ends the service instead of rescheduling; returning false tells the
        // caller not to go on with this cycle.
        if (PreferenceHelper.getDefault().getString("Token", "").isEmpty()) {
            stopSelf()
            return false
        }
        tickHandler.sendEmptyMessageDelayed(0, uploadInterval)
        return true
    }

    fun submitLocation(longitude: String, latitude: String) {
        locationController?.stop()
        locationController = null
        val map = mapOf<String, Any>("longitude" to longitude, "latitude" to latitude)
        apiService.submitLocation(map)
            .compose<BaseResponse<Any>>(RxSchedulers.ioMain())
            .onErrorResumeNext(ErrorResponseFunction())
            .subscribe(EmptyResponseObserver())
    }

    override fun onDestroy() {
        tickHandler.removeCallbacksAndMessages(null)
        locationController?.stop()
        locationController = null
        // Cleared only when it still points here, so a newer instance registered meanwhile is not
        // lost.
        if (running === this) running = null
        super.onDestroy()
    }
}
