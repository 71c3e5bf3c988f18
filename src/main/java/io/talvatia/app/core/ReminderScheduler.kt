/*
 * Schedules reminders through WorkManager: a periodic daily-review job and, for each upcoming exam
 * in a timeline, one-shot jobs a fixed number of days before the exam. Both functions read the
 * reminder hour and minute from NotificationPrefs when called, so they have to be called again
 * once that time changes. Exam sync first compares the new exam list with the JSON list cached by
 * the previous sync and cancels work for exams that are gone. It then enqueues or replaces work
 * for the remaining exams and stores the new list as the cache.
 */
package io.talvatia.app.core

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import io.talvatia.app.data.TimelineResponse
import io.talvatia.app.data.dateOrNull
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.concurrent.TimeUnit
import kotlinx.serialization.encodeToString

/** Schedules the daily review reminder and the reminders before each exam. */
object ReminderScheduler {
    /**
     * Unique work name; enqueuing under it with CANCEL_AND_REENQUEUE means a repeated call
     * replaces the schedule instead of adding a second one.
     */
    const val DAILY_WORK = "daily_review"
    /**
     * Offsets in days; each exam gets one unique work per offset, named "<uniqueId>-<days>", for
     * example "exam-42-3" and "exam-42-1".
     */
    private val DAYS_BEFORE = listOf(3L, 1L)

    /** DailyReviewWorker every 24 h, first at the reminder time; replaces the earlier schedule. */
    fun scheduleDaily(context: Context) {
        // With now at 20:30 and a reminder time of 19:00, first is today at 19:00, which is not
        // after now, so it moves to tomorrow and the delay is 22.5 h. A reminder time equal to now
        // also moves to tomorrow.
        val now = LocalDateTime.now()
        var first = now.toLocalDate()
            .atTime(NotificationPrefs.reminderHour(context), NotificationPrefs.reminderMinute(context))
        if (!first.isAfter(now)) first = first.plusDays(1)
        val request = PeriodicWorkRequestBuilder<DailyReviewWorker>(24, TimeUnit.HOURS)
            .setInitialDelay(Duration.between(now, first).toMillis(), TimeUnit.MILLISECONDS)
            .build()
        WorkManager.getInstance(context)
            .enqueueUniquePeriodicWork(DAILY_WORK, ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE, request)
    }

    /**
     * One reminder 3 days and one 1 day before each future exam, at the reminder time. The exams are
     * cached as [ExamReminderSpec] JSON; the work of exams gone from the timeline is cancelled.
     */
    fun syncExamReminders(context: Context, timeline: TimelineResponse) {
        val today = LocalDate.now()
        // Drops past and non-exam nodes, and nodes whose date is missing or before today; a blank
        // title falls back to the subject name, and the date is kept as an epoch day so it
        // survives the JSON cache.
        val specs = timeline.nodes.filter { !it.past && it.kind == "exam" }.mapNotNull { node ->
            val date = node.dateOrNull()?.takeIf { !it.isBefore(today) } ?: return@mapNotNull null
            ExamReminderSpec("exam-${node.id}", node.title.ifBlank { node.subjectName }, node.subjectName, date.toEpochDay())
        }
        val workManager = WorkManager.getInstance(context)
        // A missing or unreadable cache becomes an empty list, so nothing is cancelled in that
        // case.
        val cached = NotificationPrefs.examCacheJson(context)
            ?.let { runCatching { appJson.decodeFromString<List<ExamReminderSpec>>(it) }.getOrNull() }
            .orEmpty()
        // Only exams missing from the new list are cancelled; exams still present are overwritten
        // below with REPLACE.
        cached.filter { old -> specs.none { it.uniqueId == old.uniqueId } }.forEach { old ->
            DAYS_BEFORE.forEach { workManager.cancelUniqueWork("${old.uniqueId}-$it") }
        }
        val now = LocalDateTime.now()
        val hour = NotificationPrefs.reminderHour(context)
        val minute = NotificationPrefs.reminderMinute(context)
        for (spec in specs) for (daysBefore in DAYS_BEFORE) {
            // For an exam on day D at 18:00, the work runs at D−3 18:00 and D−1 18:00; on day D−2
            // the first time is already past and is skipped.
            val at = LocalDate.ofEpochDay(spec.examEpochDay - daysBefore).atTime(hour, minute)
            if (at.isBefore(now)) continue
            // The notification id is the hash of the same unique name, so a given exam and offset
            // keep the same id across syncs.
            val request = OneTimeWorkRequestBuilder<ExamReminderWorker>()
                .setInitialDelay(Duration.between(now, at).toMillis(), TimeUnit.MILLISECONDS)
                .setInputData(
                    workDataOf(
                        ExamReminderWorker.KEY_TITLE to spec.title,
                        ExamReminderWorker.KEY_SUBJECT to spec.subjectName,
                        ExamReminderWorker.KEY_EXAM_EPOCH_DAY to spec.examEpochDay,
                        ExamReminderWorker.KEY_DAYS_BEFORE to daysBefore.toInt(),
                        ExamReminderWorker.KEY_NOTIFICATION_ID to "${spec.uniqueId}-$daysBefore".hashCode(),
                    ),
                )
                .build()
            // REPLACE resets the delay, so each sync applies the current reminder time to work
            // that is already queued.
            workManager.enqueueUniqueWork("${spec.uniqueId}-$daysBefore", ExistingWorkPolicy.REPLACE, request)
        }
        // The cache keeps every current spec, including those whose reminders were all skipped, so
        // the next sync can still cancel them.
        NotificationPrefs.setExamCacheJson(context, appJson.encodeToString(specs))
    }
}
