/*
 * Builds the ongoing, low-importance notification that a foreground service shows while locating
 * in the background, titled with the app's label.
 */
package com.elvitra.newmanager.business.map.geo.report

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat

/**
 * 后台定位用的前台服务通知
 */
object LocationNotification {

    private const val CHANNEL_ID = "back_locate"

    @JvmStatic
    fun buildNotification(context: Context): Notification {
        // Channels exist only from API 26; on older versions the builder ignores the channel id.
        // Creating a channel whose id already exists does not reset it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "后台定位", NotificationManager.IMPORTANCE_LOW)
            )
        }
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_menu_mylocation)
            .setContentTitle(context.applicationInfo.loadLabel(context.packageManager))
            .setContentText("正在后台定位")
            .setOngoing(true)
            .build()
    }
}
