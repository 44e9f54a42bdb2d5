/*
 * Runs a foreground service for screen sharing, then runs a routine that the caller hands over
 * once the service is in the foreground. The routine is kept in a static field in the companion
 * object. startForeGroundService stores it and starts the service. onCreate and onStartCommand
 * each enter the foreground first, then run the routine and reset it to an empty lambda, so each
 * routine handed over runs at most once.
 */
package io.lorralor.android.service

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.BitmapFactory
import android.os.Build

import androidx.core.app.NotificationCompat

import io.lorralor.android.R

class MTKMediaProjectionService : Service() {

    companion object {
        /**
         * An empty lambda means nothing is pending. A second hand-over made before the service
         * runs the first one replaces it.
         */
        private var startScreenSharing: () -> Unit = { }

        fun startForeGroundService(activity: Activity, startScreenSharing: () -> Unit) {
            this.startScreenSharing = startScreenSharing
            val startForeGroundIntent = Intent(activity, MTKMediaProjectionService::class.java)
            // From API 26 a service started this way must call startForeground soon after it
            // starts, and onCreate does this.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.startForegroundService(startForeGroundIntent)
            } else {
                activity.startService(startForeGroundIntent)
            }
        }
    }

    /**
     * On a fresh start the system calls onCreate and then onStartCommand, so the routine runs here
     * and onStartCommand finds only the empty lambda.
     */
    override fun onCreate() {
        super.onCreate()
        startForeGroundForScreenShare()
        // Run the pending callback once, then clear it
        startScreenSharing()
        startScreenSharing = { }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Each start request must enter the foreground again and run any routine handed over
        // while the service was already running.
        startForeGroundForScreenShare()
        startScreenSharing()
        startScreenSharing = { }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun startForeGroundForScreenShare() {
        val notification = getNotificationBuilder()
            .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.drawable.znyx_logo_dynamic))
            .setSmallIcon(R.drawable.mt_vector_logo)
            .setContentTitle(getString(R.string.common_text_lorralor_video_interview))
            .setContentText(getString(R.string.common_msg_in_progress))
            .setStyle(NotificationCompat.BigTextStyle()
                .bigText(getString(R.string.common_msg_in_progress)))
            .setOngoing(true).build()

        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> {
                // From API 34 the media projection type is declared here. Both branches use id
                // 1005, so a repeated call updates the same notification.
                startForeground(1005, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
            }
            else -> {
                startForeground(1005, notification)
            }
        }
    }

    private fun getNotificationBuilder(): NotificationCompat.Builder {
        val channelId = "MTKService"

        // Notification channels exist only from API 26. Recreating a channel with the same id does
        // not add a second one.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, "MTK Service Channel",
                NotificationManager.IMPORTANCE_DEFAULT)
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
            return NotificationCompat.Builder(this, channelId)
        }
        return NotificationCompat.Builder(this)
    }

    override fun onBind(p0: Intent?): Nothing? {
        return null
    }
}
