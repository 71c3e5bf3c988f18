package io.talvatia.app

import android.content.Context
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import io.github.jan.supabase.auth.OtpType
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.auth.providers.builtin.OTP
import io.talvatia.app.core.supabase
import io.talvatia.app.data.AttemptRequest
import io.talvatia.app.data.QuizRepository
import io.talvatia.stub.StubBackend
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource

/** The stand-in backend shared by all tests; the app is pointed at it through `talvatia.api`. */
val stub: StubBackend by lazy { StubBackend().start() }

/** Points the app at a closed local port, as if the backend were down, until the next test. */
fun backendDown() {
    System.setProperty("talvatia.api", "http://127.0.0.1:9")
}

/** E-mail code sign-in against the stand-in, blocking. */
fun signIn(email: String) = runBlocking {
    supabase.auth.signInWith(OTP) { this.email = email }
    supabase.auth.verifyEmailOtp(OtpType.Email.EMAIL, email, stub.lastCode(email)!!)
}

/** Records the signed-in user's answer on the stand-in, which judges it. */
fun answer(subject: String, questionId: Int, givenAnswer: String) = runBlocking {
    QuizRepository.submitAttempt(
        AttemptRequest(subject, questionId, givenAnswer, clientReportedCorrect = false),
        supabase.auth.currentAccessTokenOrNull()!!,
    )
}

/**
 * Before each test: the app talks to a freshly reset stand-in, no session or app preference is left
 * from an earlier test, and, with [signedInAs], that user is signed in before the activity starts.
 */
class BackendRule(
    private val signedInAs: String? = null,
    private val setup: () -> Unit = {},
) : ExternalResource() {
    override fun before() {
        System.setProperty("talvatia.api", stub.baseUrl)
        stub.reset()
        // Robolectric makes a new Application per test, but the lifecycle library keeps the first one
        // in AndroidViewModelFactory: without this, AndroidViewModels get an earlier test's.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        val app = ApplicationProvider.getApplicationContext<Context>()
        listOf("talvatia_last_activity", "talvatia_notifications").forEach(app::deleteSharedPreferences)
        runBlocking {
            supabase.auth.awaitInitialization()
            supabase.auth.clearSession()
        }
        signedInAs?.let(::signIn)
        setup()
    }
}

/** Waits until a node with [text] (or, with [substring], containing it) exists. */
fun ComposeContentTestRule.waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 10_000) {
    waitUntil(timeoutMs) { onAllNodes(hasText(text, substring), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
}

/** Taps the node showing [text] once it appears; [scroll] brings it into view first. */
fun ComposeContentTestRule.tap(text: String, scroll: Boolean = false) {
    waitForText(text)
    val node = onNodeWithText(text, useUnmergedTree = true)
    if (scroll) node.performScrollTo()
    node.performClick()
}
