package io.talvatia.app.ui

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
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
        LastActivityStore.record(ApplicationProvider.getApplicationContext(), "bpz", LastActivityStore.MODE_QUIZ)
    }
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun dzisShowsStatsDueExamContinueAndChipsThenReviewsTheDueSubject() {
        compose.waitForText("10 XP")
        compose.waitForText("1 pytanie czeka na powtórkę")
        compose.onNodeWithText("Najbliższy egzamin").performScrollTo()
        compose.onNodeWithText("za 5 dni").assertExists()
        compose.onNodeWithText("Kontynuuj: quiz").performScrollTo()
        compose.waitForText("Biologiczne podstawy zachowania")
        compose.onNodeWithText("Do powtórki").performScrollTo().performClick()
        compose.waitForText("Kto założył pierwsze laboratorium psychologiczne?")
    }
}
