/*
 * Covers the statistics screen for a signed-in user and for a guest. The signed-in test records
 * three answers and checks the rank line. It then changes the reminder time through the clock
 * dial, switches reminders off and logs out. The guest test checks that the log-in button leads
 * back to the login screen. The file-level tap helper clicks texts in order on the rule it is
 * given, waiting for each one to appear.
 */
package io.talvatia.app.profile

import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import io.talvatia.app.BackendRule
import io.talvatia.app.MainActivity
import io.talvatia.app.answer
import io.talvatia.app.core.NotificationPrefs
import io.talvatia.app.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

private fun tap(compose: ComposeContentTestRule, vararg texts: String) = texts.forEach {
    compose.waitForText(it)
    compose.onNodeWithText(it, useUnmergedTree = true).performClick()
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class ProfileTest {
    @get:Rule(order = 0) val backend = BackendRule(signedInAs = "ala@test.example")
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun rankReminderSwitchAndLogout() {
        // 2 of 3 right (104's answer is c).
        listOf(101 to "b", 102 to "true", 104 to "a").forEach { (id, given) -> answer("wprowadzenie", id, given) }
        tap(compose, "Przestrzeń", "Statystyki")
        // Accuracy 2 of 3 rounds to 67%; 20 points match two right answers at 10 each, the same
        // rate as LeaderboardTest's 10 XP per right answer.
        compose.waitForText("Miejsce 1 · 20 pkt · poziom 1 · trafność 67%")
        compose.onNodeWithText("ala@test.example").assertExists()

        val ctx = ApplicationProvider.getApplicationContext<android.content.Context>()
        // Collects the ids of the unique "daily_review" work, so a newly enqueued request can be
        // told apart from one already there.
        val daily = { WorkManager.getInstance(ctx).getWorkInfosForUniqueWork("daily_review").get().map { it.id } }
        val before = daily()
        tap(compose, "Przypomnienie o 18:00")
        // Clock dial: the hour, the minutes chip, the minute.
        listOf("7 hours", "Select minutes", "30 minutes").forEach {
            compose.onNodeWithContentDescription(it).performClick()
            compose.waitForIdle()
        }
        tap(compose, "OK")
        compose.waitForText("Przypomnienie o 07:30")
        assertEquals(7 to 30, NotificationPrefs.reminderHour(ctx) to NotificationPrefs.reminderMinute(ctx))
        // Saving a new time must enqueue a fresh daily_review request, seen as an id missing from
        // the earlier list.
        assertTrue(daily().any { it !in before })

        // The reminder switch is found as the only toggleable node; turning it off must be stored
        // in NotificationPrefs at once.
        compose.onNode(isToggleable()).performClick()
        assertFalse(NotificationPrefs.enabled(ctx))

        tap(compose, "Wyloguj się")
        compose.waitForText("Kontynuuj bez konta")
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class ProfileGuestTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun guestLogInReturnsToLogin() {
        tap(compose, "Kontynuuj bez konta", "Przestrzeń", "Statystyki")
        compose.waitForText("Nie jesteś zalogowany.")
        tap(compose, "Zaloguj się")
        compose.waitForText("Kontynuuj bez konta")
    }
}
