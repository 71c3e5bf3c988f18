/*
 * Plays the history quiz as a signed-in user, then checks the recorded stats and the wrong-answer
 * review reached two ways. As a guest, it checks the login prompt for wrong answers and the retry
 * after a failed load. openHistoriaHub is the shared path into that subject's hub and is also used
 * by ExamTest. It starts from the Przestrzeń tab, so a guest must first pass the login screen.
 */
package io.talvatia.app.quiz

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import io.talvatia.app.BackendRule
import io.talvatia.app.MainActivity
import io.talvatia.app.data.LeaderboardRepository
import io.talvatia.app.stub
import io.talvatia.app.tap
import io.talvatia.app.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Question texts used to tell when each question has loaded.
 */
private const val LOCKE = "Który filozof pisał o tabula rasa?"
private const val JAMES = "William James napisał „Zasady psychologii”."

/** Przestrzeń -> Przedmioty -> the hub of "historia" (two questions: 301 mcq "c", 302 true). */
fun AndroidComposeTestRule<*, *>.openHistoriaHub() {
    tap("Przestrzeń")
    tap("Przedmioty")
    tap("Historia myśli psychologicznej")
}

@RunWith(RobolectricTestRunner::class)
class QuizTest {
    @get:Rule(order = 0) val backend = BackendRule(signedInAs = "ala@test.example")
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun practiceOneRightOneWrongIsRecordedAndTheWrongOneComesBackInReviews() {
        compose.openHistoriaHub()
        compose.tap("Quiz")
        // Question 301 shows first, as 1 of 2; tapping the right option brings up "Dobrze!" and
        // the explanation before Dalej moves on.
        compose.waitForText(LOCKE)
        compose.waitForText("1 / 2")
        compose.tap("John Locke", scroll = true)
        compose.waitForText("Dobrze!")
        compose.waitForText("Wyjaśnienie: Locke uważał, że umysł rodzi się jako czysta karta.")
        compose.tap("Dalej", scroll = true)
        compose.waitForText("2 / 2")
        compose.tap("Fałsz", scroll = true)
        compose.waitForText("Źle")
        compose.tap("Dalej", scroll = true)
        compose.waitForText("1 z 2 poprawnie")

        compose.tap("Wróć do przedmiotów")
        compose.tap("Błędne odpowiedzi")
        compose.waitForText(JAMES)
        compose.waitForText("1 / 1")
        // The leaderboard endpoint must report both attempts for the signed-in user: 2 answered, 1
        // correct.
        val me = runBlocking { LeaderboardRepository.fetchLeaderboard() }.single { it.username == "ala" }
        assertEquals(2 to 1, me.stats.totalQuestions to me.stats.correctAnswers)

        // Wrong answers -> hub -> subjects -> Przestrzeń, where the tabs show again.
        repeat(3) { compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() } }
        // The review opened from the Nauka tab must offer the same wrongly answered question as
        // the hub's list.
        compose.tap("Nauka")
        compose.tap("Powtórka")
        compose.tap("Historia myśli psychologicznej")
        compose.waitForText(JAMES)
        compose.waitForText("1 / 1")
    }
}

@RunWith(RobolectricTestRunner::class)
class QuizAsGuestTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun wrongAnswersNeedLoginAndAFailedLoadOffersRetry() {
        compose.tap("Kontynuuj bez konta")
        compose.openHistoriaHub()
        compose.tap("Błędne odpowiedzi")
        compose.waitForText("Zaloguj się, aby zobaczyć swoje błędne odpowiedzi.")
        compose.tap("Wróć")

        // The failure is set only after the hub is open, so only the quiz fetch fails; clearing it
        // before the retry lets the next fetch load the first question.
        stub.failWith("/api/quiz", 500)
        compose.tap("Quiz")
        compose.waitForText("Nie udało się wczytać pytań.")
        stub.clearFailures()
        compose.tap("Spróbuj ponownie")
        compose.waitForText(LOCKE)
    }
}
