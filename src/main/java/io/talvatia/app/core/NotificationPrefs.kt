/*
 * Wraps one private SharedPreferences file holding the notification toggle, study-reminder time, a
 * one-time permission-request flag and a cached exam list as a JSON string. Each getter falls back
 * to a default when its key is absent, and each setter writes asynchronously through apply.
 */
package io.talvatia.app.core

import android.content.Context

/** Device-local notification preferences (on/off toggle, study-reminder time). */
object NotificationPrefs {
    private const val PREFS = "talvatia_notifications"
    private const val KEY_ENABLED = "enabled"
    private const val KEY_HOUR = "hour"
    private const val KEY_MINUTE = "minute"
    private const val KEY_PERMISSION_REQUESTED = "permission_requested"

    /** Default study-reminder time: 18:00. */
    const val DEFAULT_HOUR = 18
    const val DEFAULT_MINUTE = 0

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * Defaults to true, so notifications count as on until the user turns them off, and
     * ExamReminderWorker checks this before posting.
     */
    fun enabled(context: Context): Boolean = prefs(context).getBoolean(KEY_ENABLED, true)

    fun setEnabled(context: Context, value: Boolean) =
        prefs(context).edit().putBoolean(KEY_ENABLED, value).apply()

    /**
     * With nothing stored, reminderHour and reminderMinute give 18 and 0.
     */
    fun reminderHour(context: Context): Int = prefs(context).getInt(KEY_HOUR, DEFAULT_HOUR)

    fun reminderMinute(context: Context): Int = prefs(context).getInt(KEY_MINUTE, DEFAULT_MINUTE)

    /**
     * Hour and minute go into one edit, so they are applied together.
     */
    fun setReminderTime(context: Context, hour: Int, minute: Int) =
        prefs(context).edit().putInt(KEY_HOUR, hour).putInt(KEY_MINUTE, minute).apply()

    /** Whether the runtime permission has already been requested. */
    fun permissionRequested(context: Context): Boolean =
        prefs(context).getBoolean(KEY_PERMISSION_REQUESTED, false)

    /**
     * Only ever sets the flag to true, and nothing here clears it.
     */
    fun markPermissionRequested(context: Context) =
        prefs(context).edit().putBoolean(KEY_PERMISSION_REQUESTED, true).apply()

    private const val KEY_EXAM_CACHE = "exam_cache"

    /** Cached exam list as JSON. Null until it is first stored. */
    fun examCacheJson(context: Context): String? =
        prefs(context).getString(KEY_EXAM_CACHE, null)

    /**
     * Replaces the whole cached string without parsing it.
     */
    fun setExamCacheJson(context: Context, json: String) =
        prefs(context).edit().putString(KEY_EXAM_CACHE, json).apply()
}
