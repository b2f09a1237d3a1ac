/*
 * Shows the download toast and posts the download notification. Every notify call uses the same
 * id, so each call replaces the notification already shown.
 */
package lib.sdk.advert.app.notification.helper

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.widget.RemoteViews
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

/**
 * The download notification: one notification, updated in place.
 */
object NotificationHelper {
    /**
     * A fixed id, so a second download's notification takes the place of the first.
     */
    const val NOTIFICATION_ID = 1001

    fun showStart(context: Context) {
        Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show()
    }

    fun notify(context: Context, title: String, content: String, views: RemoteViews?, channel: String, intent: PendingIntent?) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // On Android O and later, a notification posted to a channel that does not exist is not
        // shown. Creating a channel that already exists does not make a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance makes no sound.
            manager.createNotificationChannel(NotificationChannel(channel, "下载", NotificationManager.IMPORTANCE_LOW))
        }
        val builder = NotificationCompat.Builder(context, channel)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle(title)
            .setContentText(content)
            .setOnlyAlertOnce(true)
            .setAutoCancel(true)
        // When views are given, they replace the title and text as the collapsed content.
        views?.let { builder.setCustomContentView(it) }
        intent?.let { builder.setContentIntent(it) }
        manager.notify(NOTIFICATION_ID, builder.build())
    }

    fun isEnabled(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()
}
