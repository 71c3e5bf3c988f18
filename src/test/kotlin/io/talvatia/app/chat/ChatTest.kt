/*
 * Checks the assistant chat. With /api/chat returning 503, a question gets an error message and no
 * empty assistant bubble. Once failures are cleared, a second question receives the backend's
 * reply.
 */
package io.talvatia.app.chat

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import io.talvatia.app.BackendRule
import io.talvatia.app.MainActivity
import io.talvatia.app.tap
import io.talvatia.app.stub
import io.talvatia.app.waitForText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatTest {
    @get:Rule(order = 0) val backend = BackendRule(signedInAs = "ala@test.example")
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Types into the single text field on screen, then taps Wyślij; onNode fails if more than one
     * node has a set-text action.
     */
    private fun ask(question: String) {
        compose.onNode(hasSetTextAction()).performTextInput(question)
        compose.tap("Wyślij")
    }

    @Test
    fun unavailableLeavesNoEmptyBubbleThenAnAnswerStreamsIn() {
        stub.failWith("/api/chat", 503)
        compose.tap("Asystent")
        ask("Czym jest trafność?")
        compose.waitForText("Asystent jest chwilowo niedostępny.")
        // Only the user's bubble is left.
        compose.onNode(hasScrollAction()).onChildren().assertCountEquals(1)

        stub.clearFailures()
        ask("Czym jest behawioryzm?")
        // Matched as a substring, so the reply bubble may hold more text around this sentence.
        compose.waitForText("Odpowiedź zastępcza dla ala: pytanie ma 3 słowa, najdłuższe to „behawioryzm”.", substring = true)
        // The earlier error must be gone after the successful send, so it is not left beside the
        // answer.
        compose.onNodeWithText("Asystent jest chwilowo niedostępny.").assertDoesNotExist()
    }
}
