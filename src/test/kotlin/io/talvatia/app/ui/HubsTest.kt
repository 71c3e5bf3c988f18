/*
 * Guest-mode tests of the learning hubs. The first test opens a subject's quiz from two pickers:
 * the "Zacznij naukę" sheet and the Nauka tab's Quiz entry. The second walks Przestrzeń →
 * Przedmioty → a subject → its syllabus and back. It then calls backendDown() and expects the
 * subject list to load again with its built-in entries. Both tests start with enterAsGuest, which
 * leaves the app on the home screen.
 */
package io.talvatia.app.ui

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import io.talvatia.app.BackendRule
import io.talvatia.app.MainActivity
import io.talvatia.app.backendDown
import io.talvatia.app.waitForText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HubsTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Waits for the guest button before tapping it, then waits for the home hero text, so callers
     * always start from a loaded home screen.
     */
    private fun enterAsGuest() {
        compose.waitForText("Kontynuuj bez konta")
        compose.onNodeWithText("Kontynuuj bez konta").performClick()
        compose.waitForText("Zacznij naukę")
    }

    @Test
    fun nothingDueHeroAndNaukaQuizRowPickASubjectAndOpenItsQuiz() {
        enterAsGuest()
        compose.onNodeWithText("Zacznij naukę").performClick()
        compose.waitForText("Wybierz przedmiot")
        // The sheet's window is the last root, above the list's subject chips.
        compose.onAllNodesWithText("Biologiczne podstawy zachowania").onLast().performClick()
        compose.waitForText("Który neuroprzekaźnik jest głównie związany z układem nagrody?")
        // System back goes through the activity's dispatcher on the UI thread. This leaves the
        // quiz and returns to the tab bar so "Nauka" can be tapped.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.onNodeWithText("Nauka").performClick()
        compose.onNodeWithText("Quiz").performClick()
        compose.waitForText("Historia myśli psychologicznej")
        // The subject appears both in the list and in the picker, so onLast again picks the
        // picker's entry.
        compose.onAllNodesWithText("Historia myśli psychologicznej").onLast().performClick()
        compose.waitForText("Który filozof pisał o tabula rasa?")
    }

    @Test
    fun przestrzenSubjectsHubSyllabusBackAndBuiltInListWhenTheBackendIsDown() {
        enterAsGuest()
        compose.onNodeWithText("Przestrzeń").performClick()
        compose.onNodeWithText("Przedmioty").performClick()
        compose.waitForText("Wprowadzenie do psychologii")
        compose.onNodeWithText("Wprowadzenie do psychologii").performClick()
        // The syllabus row lies below the fold of the subject hub, so the first scrollable
        // container is scrolled to it before the click.
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("Sylabus"))
        compose.onNodeWithText("Sylabus").performClick()
        // substring = true because the node's text holds more than the word "Koordynator".
        compose.waitForText("Koordynator", substring = true)
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        // Back from the syllabus must land on the subject hub again, which is recognised by the
        // syllabus row's subtitle.
        compose.waitForText("Zasady zaliczenia, literatura, egzamin")
        // The back button is an icon found by content description. It is scrolled into view first
        // because it may sit outside the composed part of the hub.
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasContentDescription("Wróć"))
        compose.onNodeWithContentDescription("Wróć").performClick()
        // Waits for the screen the back button leads to, so the backend goes down only after this
        // screen has loaded.
        compose.waitForText("historia")

        // From here on backend requests fail. Reopening Przedmioty below forces a fresh load, and
        // the list must still show, down to a subject reached only by scrolling.
        backendDown()
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.onNodeWithText("Przedmioty").performClick()
        compose.waitForText("Wprowadzenie do psychologii")
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("Psychologia emocji i motywacji"))
    }
}
