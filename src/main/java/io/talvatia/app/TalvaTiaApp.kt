package io.talvatia.app

import android.app.Application
import androidx.work.Configuration
import io.talvatia.app.core.Analytics
import io.talvatia.app.core.Notifications
import io.talvatia.app.core.ReminderScheduler
import io.talvatia.app.core.warmUpSupabase

class TalvaTiaApp : Application(), Configuration.Provider {
    /** WorkManager initialises on first use with this configuration (ReminderScheduler below). */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        // Runs before any activity onCreate, so the first track call already finds Analytics
        // initialized.
        Analytics.init(this)
        // Pre-build the Supabase client early.
        warmUpSupabase()
        // Daily review reminder: notification channel + schedule.
        Notifications.ensureChannel(this)
        // Runs on every process start.
        ReminderScheduler.scheduleDaily(this)
    }
}
