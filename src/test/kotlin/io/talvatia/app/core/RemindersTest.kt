/*
 * Tests the daily review worker and exam reminder scheduling with WorkManager's test setup and
 * Robolectric's notification shadow. runDaily clears every notification, then runs
 * DailyReviewWorker directly, so each call reports only what that run posted. The exam test
 * launches MainActivity so that loading the timeline caches exams and enqueues unique work per
 * exam and day offset. It then syncs an empty timeline, which cancels that work, and a refetched
 * one, which schedules it again. setUp must initialise the test WorkManager before any work is
 * enqueued.
 */
package io.talvatia.app.core

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import io.talvatia.app.BackendRule
import io.talvatia.app.MainActivity
import io.talvatia.app.answer
import io.talvatia.app.backendDown
import io.github.jan.supabase.auth.auth
import io.talvatia.app.data.TimelineRepository
import io.talvatia.app.data.TimelineResponse
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class RemindersTest {
    @get:Rule val backend = BackendRule(signedInAs = "ala@test.example")
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val notifications by lazy { shadowOf(app.getSystemService(NotificationManager::class.java)) }

    @Before
    fun setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    /**
     * Reads the title extra; it is null when there is no notification or no title, so the asserts
     * handle both cases.
     */
    private fun Notification?.title() = this?.extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString()

    private fun runDaily(): Notification? {
        app.getSystemService(NotificationManager::class.java)!!.cancelAll()
        // Builds the worker outside WorkManager scheduling and calls doWork itself; runBlocking
        // waits for the whole run.
        runBlocking { TestListenableWorkerBuilder<DailyReviewWorker>(app).build().doWork() }
        return notifications.getNotification(Notifications.DAILY_NOTIFICATION_ID)
    }

    /**
     * Polls every 20 ms, idling the main looper between tries so queued main-thread work runs, and
     * fails with "timed out" after 10 s.
     */
    private fun awaitTrue(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    @Test
    fun dailyReminderPostsTheDueCountTheGenericTextOrNothing() {
        assertNull(runDaily())
        answer("bpz", 201, "b")
        assertEquals("1 pytanie czeka na powtórkę", runDaily().title())
        NotificationPrefs.setEnabled(app, false)
        assertNull(runDaily())
        NotificationPrefs.setEnabled(app, true)
        // With the API pointed at a closed port, the due count cannot be fetched, and the worker
        // still posts the generic reminder.
        backendDown()
        assertEquals("Czas na codzienną powtórkę!", runDaily().title())
    }

    @Test
    fun loadedTimelineSchedulesTwoExamRemindersThatGoWithTheExam() {
        val workManager = WorkManager.getInstance(app)
        // Unique work names follow "exam-tl-3-<days>"; singleOrNull yields null unless exactly one
        // work item exists under that name.
        fun work(daysBefore: Int) = workManager.getWorkInfosForUniqueWork("exam-tl-3-$daysBefore").get().singleOrNull()
        ActivityScenario.launch(MainActivity::class.java).use {
            awaitTrue { NotificationPrefs.examCacheJson(app) != null && work(3) != null && work(1) != null }
        }
        // An empty TimelineResponse must cancel the reminders of exams no longer listed.
        ReminderScheduler.syncExamReminders(app, TimelineResponse())
        assertEquals(WorkInfo.State.CANCELLED, work(3)!!.state)
        assertEquals(WorkInfo.State.CANCELLED, work(1)!!.state)

        val token = supabase.auth.currentAccessTokenOrNull()!!
        ReminderScheduler.syncExamReminders(app, runBlocking { TimelineRepository.fetchTimeline(token) })
        // The test driver marks each work's initial delay as met, so it runs now instead of days
        // ahead; the notification id it posts under is the unique work name's hashCode.
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        for ((daysBefore, text) in listOf(3 to "Za 3 dni: Egzamin: Wprowadzenie do psychologii", 1 to "Jutro: Egzamin: Wprowadzenie do psychologii")) {
            driver.setInitialDelayMet(work(daysBefore)!!.id)
            awaitTrue { work(daysBefore)!!.state == WorkInfo.State.SUCCEEDED }
            val posted = notifications.getNotification("exam-tl-3-$daysBefore".hashCode())
            assertEquals(text, posted.title())
            assertEquals("Wprowadzenie do psychologii", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        }
    }
}
