/*
 * Checks the ranking screen. A 500 from /api/leaderboard shows an error, and a retry loads users
 * ordered by XP, each with a level. The rule's setup block records answers as two users before the
 * activity starts.
 */
package io.talvatia.app.leaderboard

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToNode
import io.talvatia.app.BackendRule
import io.talvatia.app.MainActivity
import io.talvatia.app.answer
import io.talvatia.app.tap
import io.talvatia.app.signIn
import io.talvatia.app.stub
import io.talvatia.app.waitForText
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LeaderboardTest {
    // zosia: 10 right answers (100 XP, level 2); adam, signed in last: 1 right, 1 wrong (10 XP, level 1).
    @get:Rule(order = 0) val backend = BackendRule {
        signIn("zosia@test.example")
        repeat(10) { answer("wprowadzenie", 101, "b") }
        signIn("adam@test.example")
        answer("wprowadzenie", 101, "b")
        answer("wprowadzenie", 102, "false")
    }
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun retriesAfterAnErrorThenRanksUsersByXpWithLevels() {
        stub.failWith("/api/leaderboard", 500)
        compose.tap("Przestrzeń")
        // Ranking sits below the first screenful of Przestrzeń, so the list is scrolled to it
        // before the tap.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Ranking"))
        compose.tap("Ranking")
        compose.waitForText("Nie udało się wczytać rankingu.")
        stub.clearFailures()
        compose.tap("Spróbuj ponownie")
        compose.waitForText("zosia")

        // Order is read from layout: a smaller top in root coordinates means the row is higher on
        // screen.
        val top = { text: String -> compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top }
        assertTrue(top("zosia") < top("adam"))
        // The level and XP labels must follow their users' rows: "Poziom 2" and "100 XP" sit above
        // "Poziom 1" and "10 XP".
        assertTrue(top("Poziom 2") < top("Poziom 1") && top("100 XP") < top("10 XP"))
    }
}
