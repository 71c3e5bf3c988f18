/*
 * Posts app notifications on a single channel, each opening MainActivity on the Dziś tab when
 * tapped. notify first creates the channel, then checks the runtime permission and the system
 * toggle, and returns without posting if either blocks it. The tap intent is rebuilt for each post
 * with request code 0, so all notifications share one PendingIntent.
 */
package io.talvatia.app.core

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import io.talvatia.app.MainActivity
import io.talvatia.app.R

/** Channel creation, permission check, and a tiny post helper. */
object Notifications {
    /**
     * Channel settings on Android belong to this id, so changing it starts a fresh channel with
     * default settings.
     */
    const val CHANNEL_ID = "powtorki"

    const val DAILY_NOTIFICATION_ID = 1

    /** Extra carrying the target tab on the launcher intent. */
    const val EXTRA_OPEN_TAB = "io.talvatia.app.OPEN_TAB"
    const val TAB_DZIS = "dzis"

    fun ensureChannel(context: Context) {
        // Without the service the channel is not created.
        val nm = context.getSystemService(NotificationManager::class.java) ?: return
        val channel = NotificationChannel(
            CHANNEL_ID,
            context.getString(R.string.notif_channel_name),
            NotificationManager.IMPORTANCE_DEFAULT,
        ).apply {
            description = context.getString(R.string.notif_channel_description)
        }
        // Creating an existing channel again keeps the user's importance choice and only updates
        // name and description, so calling this before every post is harmless.
        nm.createNotificationChannel(channel)
    }

    /** True when notifications can actually be shown right now. */
    fun canNotify(context: Context): Boolean {
        // Below API 33 there is no runtime notification permission, so only the app-level toggle
        // decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED
            ) return false
        }
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    fun notify(context: Context, id: Int, title: String, text: String? = null) {
        // The channel must exist before posting, so it is created first.
        ensureChannel(context)
        if (!canNotify(context)) return
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_notify)
            .setContentTitle(title)
            .setContentIntent(openDzisIntent(context))
            .setAutoCancel(true)
        // Blank text leaves the content text unset, showing the title alone.
        if (!text.isNullOrBlank()) builder.setContentText(text)
        // Posting with an id that is already shown replaces that notification.
        NotificationManagerCompat.from(context).notify(id, builder.build())
    }

    /** Opens MainActivity on the "Dziś" tab. */
    private fun openDzisIntent(context: Context): PendingIntent {
        val intent = Intent(context, MainActivity::class.java).apply {
            // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already on top and delivers the
            // extra to it, instead of stacking a new instance.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra(EXTRA_OPEN_TAB, TAB_DZIS)
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes each post update the extras of the same
        // PendingIntent, and FLAG_IMMUTABLE is required from API 31.
        return PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }
}
