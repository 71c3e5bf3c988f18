/*
 * Checks the signed-in "Dziś" home screen against seeded state. The seed is two answers to
 * "wprowadzenie" and a last activity of quiz mode for "bpz", both written before the activity
 * starts. The test asserts the XP total, the waiting-review count, the nearest-exam card, the
 * continue card and a subject chip. It then taps the review entry and expects the due question to
 * open.
 */
package io.talvatia.app.ui

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import io.talvatia.app.BackendRule
import io.talvatia.app.MainActivity
import io.talvatia.app.answer
import io.talvatia.app.core.LastActivityStore
import io.talvatia.app.waitForText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule(order = 0) val backend = BackendRule(signedInAs = "ala@test.example") {
        answer("wprowadzenie", 101, "a")
        answer("wprowadzenie", 102, "true")
        // Written inside the backend rule's setup block, so the continue card can find this record
        // on its first load.
        LastActivityStore.record(ApplicationProvider.getApplicationContext(), "bpz", LastActivityStore.MODE_QUIZ)
    }
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun dzisShowsStatsDueExamContinueAndChipsThenReviewsTheDueSubject() {
        compose.waitForText("10 XP")
        // Together with "10 XP", this expects exactly one of the two seeded answers to be graded
        // correct and the other wrong.
        compose.waitForText("1 pytanie czeka na powtórkę")
        // The first scrollable node is taken as the home list, and all later scrolls reuse it.
        val list = compose.onAllNodes(hasScrollToNodeAction()).onFirst()
        // The combined matcher requires both texts in one merged node, so the relative date must
        // belong to the nearest-exam card.
        list.performScrollToNode(hasText("za 5 dni") and hasText("Najbliższy egzamin"))
        list.performScrollToNode(hasText("Kontynuuj: quiz"))
        // Polls for up to 10 s until one node carries both the continue label and the subject's
        // full name, since the name can arrive after the card itself.
        compose.waitUntil(10_000) {
            compose.onAllNodes(hasText("Kontynuuj: quiz") and hasText("Biologiczne podstawy zachowania")).fetchSemanticsNodes().isNotEmpty()
        }
        list.performScrollToNode(hasText("Historia myśli psychologicznej"))
        list.performScrollToNode(hasText("Do powtórki"))
        compose.onNodeWithText("Do powtórki").performClick()
        compose.waitForText("Kto założył pierwsze laboratorium psychologiczne?")
    }
}
