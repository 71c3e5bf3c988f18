/*
 * Checks the calendar reached from the Oś tab. A 500 from /api/calendar shows an error with a
 * retry, and the retried load lists events under month headers. The ICS button hands a
 * text/calendar send intent to a chooser. BackendRule signs the user in before the activity
 * starts, so the calendar loads with that session.
 */
package io.talvatia.app.calendar

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import io.talvatia.app.BackendRule
import io.talvatia.app.MainActivity
import io.talvatia.app.tap
import io.talvatia.app.stub
import io.talvatia.app.waitForText
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CalendarTest {
    @get:Rule(order = 0) val backend = BackendRule(signedInAs = "ala@test.example")
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun opensFromOsRetriesThenGroupsByMonthAndSharesIcs() {
        // The failure is set before navigating so the first calendar fetch hits it; clearFailures
        // before the retry lets the second fetch succeed.
        stub.failWith("/api/calendar", 500)
        compose.tap("Oś")
        compose.tap("Kalendarz")
        compose.waitForText("Nie udało się wczytać kalendarza.")
        stub.clearFailures()
        compose.tap("Spróbuj ponownie")
        compose.waitForText("Ćwiczenia: Wundt i James")

        // Events lie 1 to 40 days ahead, so they span at least two months.
        val pl = Locale.forLanguageTag("pl")
        // Builds the header text for the month N days ahead: the standalone Polish month name
        // ("LLLL") and the four-digit year, with the first letter upper-cased.
        val month = { days: Long ->
            LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("LLLL yyyy", pl)).replaceFirstChar { it.titlecase(pl) }
        }
        compose.onNodeWithText(month(1)).assertExists()
        compose.onNodeWithText("Ćwiczenia").assertExists()
        // performScrollToNode fails when no node with that text exists in the scrollable list, so
        // these two calls also prove that the 40-day month header and a "Termin" entry are
        // present.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(month(40)))
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Termin"))

        compose.tap("Dodaj do kalendarza (ICS)")
        // The share action starts a chooser; its EXTRA_INTENT carries the actual send intent, and
        // that intent's EXTRA_TEXT is the ICS body.
        val chooser = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val ics = send.getStringExtra(Intent.EXTRA_TEXT)!!
        val day1 = LocalDate.now().plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE)
        // ICS lines are separated by CRLF; the event one day ahead must start at 14:15 UTC (the Z
        // suffix), with its location on the very next line.
        assertTrue(ics, send.type == "text/calendar" && "DTSTART:${day1}T141500Z\r\nLOCATION:Sala 12" in ics)
        for (title in listOf("Wykład: neuroprzekaźniki", "Ćwiczenia: Wundt i James", "Termin: referat z historii")) {
            assertTrue(title, "SUMMARY:$title" in ics)
        }
    }
}
