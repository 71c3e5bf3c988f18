/*
 * Background WorkManager job that reads reminder fields from its input data and posts one
 * notification through Notifications, gated first by NotificationPrefs and the permission check.
 */
package io.talvatia.app.core

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import io.talvatia.app.R
import java.time.LocalDate

/**
 * Posts an exam-reminder notification. `daysBefore = 3` picks the three-days-ahead text,
 * anything else the tomorrow text. When the exam date is given and already past,
 * nothing is posted.
 */
class ExamReminderWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val ctx = applicationContext
        // Disabled reminders or a missing permission still return success, so WorkManager neither
        // retries nor reports the work as failed.
        if (!NotificationPrefs.enabled(ctx) || !Notifications.canNotify(ctx)) {
            return Result.success()
        }
        val title = inputData.getString(KEY_TITLE)
        if (title.isNullOrBlank()) return Result.success()
        // Long.MIN_VALUE marks an absent date key, and then the past-date check is skipped.
        val epochDay = inputData.getLong(KEY_EXAM_EPOCH_DAY, Long.MIN_VALUE)
        // An exam dated today is not before today, so its reminder still posts.
        if (epochDay != Long.MIN_VALUE && LocalDate.ofEpochDay(epochDay).isBefore(LocalDate.now())) {
            return Result.success() // exam already happened
        }
        val text = if (inputData.getInt(KEY_DAYS_BEFORE, 1) == 3) {
            ctx.getString(R.string.notif_exam_in_3_days, title)
        } else {
            ctx.getString(R.string.notif_exam_tomorrow, title)
        }
        // The reminder sentence becomes the notification title and the subject its body text.
        Notifications.notify(
            ctx,
            inputData.getInt(KEY_NOTIFICATION_ID, title.hashCode()),
            text,
            inputData.getString(KEY_SUBJECT)?.takeIf { it.isNotBlank() },
        )
        return Result.success()
    }

    companion object {
        const val KEY_TITLE = "title"
        const val KEY_SUBJECT = "subject"
        const val KEY_EXAM_EPOCH_DAY = "examEpochDay"
        const val KEY_DAYS_BEFORE = "daysBefore"
        const val KEY_NOTIFICATION_ID = "notificationId"
    }
}
