/*
 * Signed-in walk over the bottom tabs. Each tap is checked by a landmark text on the opened
 * screen. The test then delivers a new intent whose OPEN_TAB extra is "dzis", as a notification
 * tap would, and expects the home screen to show. Two seeded answers feed the due badge checked
 * first.
 */
package io.talvatia.app.ui

import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.platform.app.InstrumentationRegistry
import io.talvatia.app.BackendRule
import io.talvatia.app.MainActivity
import io.talvatia.app.answer
import io.talvatia.app.waitForText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    @get:Rule(order = 0) val backend = BackendRule(signedInAs = "ala@test.example") {
        answer("wprowadzenie", 101, "a")
        answer("wprowadzenie", 103, "0")
    }
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun tabsOpenTheirScreensDueBadgeAndNotificationTapReturnsToDzis() {
        // The badge count of 2 expects both seeded answers to count as due.
        compose.waitForText("2")
        compose.onNodeWithText("Nauka").performClick()
        compose.waitForText("Wybierz sposób nauki, potem przedmiot.")
        compose.onNodeWithText("Asystent").performClick()
        compose.waitForText("Zadaj pytanie…")
        compose.onNodeWithText("Przestrzeń").performClick()
        compose.waitForText("Znajdź swoje miejsce do nauki")
        compose.onNodeWithText("Oś").performClick()
        compose.waitForText("Zaliczenie ćwiczeń: BPZ")

        val tap = Intent(compose.activity, MainActivity::class.java).putExtra("io.talvatia.app.OPEN_TAB", "dzis")
        // callActivityOnNewIntent delivers the intent to the already-running activity, so its
        // onNewIntent path is exercised rather than a fresh launch. It runs on the UI thread as
        // the activity requires.
        compose.runOnUiThread { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(compose.activity, tap) }
        compose.waitForText("Zacznij naukę")
    }
}
