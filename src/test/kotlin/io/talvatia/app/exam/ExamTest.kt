/*
 * Runs a two-question mock exam from the history hub. Only confirmed answers are scored, a restart
 * reuses the loaded questions, and running out the clock ends the exam.
 */
package io.talvatia.app.exam

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import io.talvatia.app.BackendRule
import io.talvatia.app.MainActivity
import io.talvatia.app.quiz.openHistoriaHub
import io.talvatia.app.tap
import io.talvatia.app.stub
import io.talvatia.app.waitForText
import java.util.concurrent.TimeUnit
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ExamTest {
    @get:Rule(order = 0) val backend = BackendRule(signedInAs = "ala@test.example")
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun scoresConfirmedAnswersEndsOnTimeoutAndRestartsWithoutFetching() {
        compose.openHistoriaHub()
        compose.tap("Egzamin próbny")
        compose.waitForText("1:00") // 2 questions x 30 s
        compose.tap("John Locke", scroll = true)
        compose.tap("Dalej", scroll = true)
        compose.waitForText("2 / 2")
        compose.tap("Fałsz", scroll = true)
        compose.tap("Dalej", scroll = true)
        // Locke is right for question 301, while Fałsz is wrong for 302, whose answer is true, so
        // 1 of 2 gives 50%.
        compose.waitForText("Wynik: 50%")

        // Restart reuses the loaded questions: a fetch now would fail.
        stub.failWith("/api/quiz", 500)
        compose.tap("Zacznij od nowa")
        compose.waitForText("1 / 2")
        // Selected but never confirmed, so the time-out scores nothing.
        compose.tap("John Locke", scroll = true)
        // Advances the main looper's clock by 61 s, past the one-minute limit, so the timer
        // expires without real waiting.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS)
        compose.waitForText("Wynik: 0%")
    }
}
