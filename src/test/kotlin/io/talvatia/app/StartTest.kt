/*
 * Drives the sign-in screen end to end against the stub backend: a malformed address is rejected,
 * a well-formed one gets a code, a wrong code is refused and the mailed code opens the main
 * screen. BackendRule runs before the compose rule (order 0 before 1), so the activity starts
 * against a freshly reset backend with no session.
 */
package io.talvatia.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startShowsLoginThenSignsInWithTheMailedCode() {
        compose.waitForText("Zaloguj się")
        compose.onNodeWithText("Adres e-mail").performTextReplacement("ala@")
        compose.onNodeWithText("Wyślij kod").performClick()
        compose.waitForText("Podaj poprawny adres e-mail.")
        compose.onNodeWithText("Adres e-mail").performTextReplacement("ala@test.example")
        compose.onNodeWithText("Wyślij kod").performClick()
        compose.waitForText("Kod z e-maila (6 cyfr)")
        val code = stub.lastCode("ala@test.example")!!
        // Types a six-digit value that always differs from the real code: "111111" if the code is
        // "000000", otherwise "000000", so the refusal is always exercised.
        compose.onNodeWithText("Kod z e-maila (6 cyfr)").performTextReplacement(if (code == "000000") "111111" else "000000")
        compose.onNodeWithText("Zaloguj").performClick()
        compose.waitForText("Nieprawidłowy kod.")
        compose.onNodeWithText("Kod z e-maila (6 cyfr)").performTextReplacement(code)
        compose.onNodeWithText("Zaloguj").performClick()
        compose.waitForText("Przestrzeń")
    }
}
