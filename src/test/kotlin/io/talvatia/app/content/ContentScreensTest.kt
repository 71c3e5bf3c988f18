/*
 * Each test opens a subject hub as a guest by clicking a fixed chain of texts, then checks one
 * screen's content served by the stub backend. The @Config qualifier gives a 400dp by 1400dp
 * screen, so long screens have more of their content laid out; the local tap helper never scrolls.
 */
package io.talvatia.app.content

import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import io.talvatia.app.BackendRule
import io.talvatia.app.MainActivity
import io.talvatia.app.waitForText
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Materials, glossary and syllabus, reached as a guest through Przestrzeń -> Przedmioty -> subject hub. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class ContentScreensTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Every path starts with "Kontynuuj bez konta", because BackendRule here signs nobody in and
     * the app opens on the login screen.
     */
    private fun open(subject: String, row: String) = tap("Kontynuuj bez konta", "Przestrzeń", "Przedmioty", subject, row)

    /**
     * Takes several texts and clicks them in order, waiting up to the default timeout for each one
     * to appear before clicking it.
     */
    private fun tap(vararg texts: String) {
        texts.forEach {
            compose.waitForText(it)
            compose.onNodeWithText(it, useUnmergedTree = true).performClick()
        }
    }

    @Test
    fun materialsShowChaptersByPositionWithRenderedSections() {
        open("Biologiczne podstawy zachowania", "Materiały")
        compose.waitForText("1. Budowa neuronu")
        // Compares top edges in root coordinates: chapter 1 must be laid out above chapter 2.
        val first = compose.onNodeWithText("1. Budowa neuronu").getBoundsInRoot().top
        val second = compose.onNodeWithText("2. Neuroprzekaźniki").getBoundsInRoot().top
        assertTrue(first < second)
        compose.onNodeWithText("Części neuronu").assertExists()
        // The bold span is rendered, not shown as raw Markdown.
        compose.onNodeWithText("Akson przewodzi impuls.").assertExists()
    }

    @Test
    fun glossaryQueryByAliasLeavesThatTerm() {
        open("Wprowadzenie do psychologii", "Słowniczek")
        compose.waitForText("Behawioryzm")
        // "validity" is not a displayed term, so only a match on an alias can leave Trafność;
        // waitForIdle lets the filtered list recompose before the assertions.
        compose.onNode(hasSetTextAction()).performTextInput("validity")
        compose.waitForIdle()
        compose.onNodeWithText("Trafność").assertExists()
        compose.onNodeWithText("Behawioryzm").assertDoesNotExist()
        compose.onNodeWithText("Rzetelność").assertDoesNotExist()
    }

    @Test
    fun syllabusShowsCourseOrUnavailable() {
        open("Biologiczne podstawy zachowania", "Sylabus")
        compose.waitForText("Koordynator: dr Anna Nowak")
        compose.onNodeWithText("ECTS: 6").assertExists()
        compose.onNodeWithText("12:00", substring = true).assertExists()
        compose.onNodeWithText("31–60 pkt").assertExists()
        compose.onNodeWithText("Kalat J.W., Biologiczne podstawy psychologii", substring = true).assertExists()
        // Two back presses leave the syllabus and then the hub, returning to the subject list
        // where the next subject is opened.
        repeat(2) { compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() } }
        tap("Historia myśli psychologicznej", "Sylabus")
        // The backend has no syllabus for this subject, so the screen must show the unavailable
        // message.
        compose.waitForText("Sylabus tego przedmiotu jest niedostępny.")
    }
}
