/*
 * Robolectric Compose tests for the "Oś" (timeline) tab in two sessions. OsTest signs in with one
 * answer seeded before launch. It checks past and future nodes and the semester summary, then
 * expands an exam card and checks that its review holds only the due question. GuestTest enters
 * without an account. It expects a login prompt on the timeline and another one after a message is
 * sent to the assistant.
 */
package io.talvatia.app.timeline

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import io.talvatia.app.BackendRule
import io.talvatia.app.MainActivity
import io.talvatia.app.answer
import io.talvatia.app.tap
import io.talvatia.app.waitForText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OsTest {
    // A wrong answer makes one question of "wprowadzenie" due.
    @get:Rule(order = 0) val backend = BackendRule(signedInAs = "ala@test.example") { answer("wprowadzenie", 101, "a") }
    /**
     * Order 1 puts this rule inside the backend rule, so the backend and its seeded answer exist
     * before MainActivity launches.
     */
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun pastAndFutureNodesShowAndAnExpandedExamCardOpensItsReview() {
        compose.tap("Oś")
        // Only this first check waits. The assertExists calls after it rely on the timeline
        // already being loaded once the grade shows.
        compose.waitForText("Ocena: 4.5")
        compose.onNodeWithText("Zaliczenie ćwiczeń: BPZ").assertExists()
        compose.onNodeWithText("ECTS: 7/30 · egzaminy do zdania: 2").assertExists()
        compose.onNodeWithText("Powtórz zaległe pytania").assertExists()
        // The future exam node is below the fold, so the list is scrolled to it. Nodes that are
        // not composed cannot be tapped or asserted.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("za 5 dni"))
        // "Powtórka" must be absent before the tap below. This checks that the exam card starts
        // collapsed and that only expanding it reveals the review button.
        compose.onNodeWithText("Powtórka").assertDoesNotExist()
        compose.tap("Egzamin: Wprowadzenie do psychologii")
        // The button sits inside the newly expanded card and may be off screen, hence scroll =
        // true.
        compose.tap("Powtórka", scroll = true)
        // The due review holds that one question (practice would hold all four).
        compose.waitForText("Kto założył pierwsze laboratorium psychologiczne?")
        // "1 / 1" is the position counter, which confirms the review holds exactly one question.
        compose.waitForText("1 / 1")
        // The timeline heading being gone shows that the review replaced the timeline screen
        // rather than opening over it.
        compose.onNodeWithText("Oś semestru").assertDoesNotExist()
    }
}

@RunWith(RobolectricTestRunner::class)
class GuestTest {
    /**
     * No signedInAs, so the app starts without a session and offers the guest path.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun guestSeesOsNeedsLoginAndChatLoginRequired() {
        compose.tap("Kontynuuj bez konta")
        compose.tap("Oś")
        compose.waitForText("Zaloguj się, aby zobaczyć swoją oś.")
        compose.tap("Asystent")
        // The input is found by its set-text action rather than by its placeholder, because only
        // one editable field is expected on the assistant screen.
        compose.onNode(hasSetTextAction()).performTextInput("Co to jest?")
        compose.tap("Wyślij")
        // The login prompt is expected only after sending, so the message must be typed and sent
        // first.
        compose.waitForText("Zaloguj się, aby rozmawiać z asystentem.")
    }
}
