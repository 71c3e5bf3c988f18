package io.talvatia.app.core

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.auth.status.SessionStatus
import io.talvatia.app.R
import io.talvatia.app.data.TimelineRepository
import io.talvatia.app.data.dueTotal
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Daily review reminder.
 *
 * Delivery is gated by the local [NotificationPrefs] toggle and the OS notification permission.
 *
 * Body: the due count from the timeline when it is known and positive; a generic prompt when the
 * count could not be fetched; nothing when the count is zero.
 */
class DailyReviewWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val ctx = applicationContext
        // Local toggle + OS permission are the only delivery gates.
        if (!NotificationPrefs.enabled(ctx) || !Notifications.canNotify(ctx)) {
            // Success rather than failure or retry, so a disabled reminder is not re-run by
            // WorkManager.
            return Result.success()
        }

        val due = fetchDueCount()
        // A count of zero or below matches no branch, so no notification is posted.
        when {
            // The fetch failed (not signed in / network) → generic prompt.
            due == null -> Notifications.notify(ctx, Notifications.DAILY_NOTIFICATION_ID, ctx.getString(R.string.notif_daily_generic))
            // Backlog known — truthful count.
            due > 0 -> Notifications.notify(
                ctx,
                Notifications.DAILY_NOTIFICATION_ID,
                ctx.resources.getQuantityString(R.plurals.notif_daily_due, due, due),
            )
        }
        // Success even when the fetch failed, since the generic prompt has already covered that
        // case.
        return Result.success()
    }

    /** Reads the current due count from the timeline, or null on any failure / no session. */
    private suspend fun fetchDueCount(): Int? = runCatching {
        // Wait for the persisted session to finish restoring before reading it.
        val auth = supabase.auth.apply { awaitInitialization() }
        // Null on timeout; the cast below then fails and the generic prompt is used.
        val status = withTimeoutOrNull(AUTH_TIMEOUT_MS) {
            auth.sessionStatus.first { it !is SessionStatus.Initializing }
        }
        // Returning null here means no session, so no warning is logged.
        val token = (status as? SessionStatus.Authenticated)?.session?.accessToken ?: return@runCatching null
        // Any exception from the fetch or decode is caught by getOrElse below; a cancellation is
        // thrown on.
        TimelineRepository.fetchTimeline(token).dueTotal()
    }.getOrElse {
        // A stopped or cancelled worker passes its cancellation on and posts nothing.
        if (it is CancellationException) throw it
        // Not signed in, no network, or a decode error → fall back to the generic prompt.
        Log.w(TAG, "Due-count fetch failed; sending generic reminder", it)
        null
    }

    private companion object {
        const val TAG = "TalvaTiaReminders"
        const val AUTH_TIMEOUT_MS = 10_000L
    }
}
