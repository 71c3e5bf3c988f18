package io.talvatia.app.ui.quiz

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.github.jan.supabase.auth.auth
import io.talvatia.app.R
import io.talvatia.app.core.supabase
import io.talvatia.app.data.AttemptRequest
import io.talvatia.app.data.QuestionsResponse
import io.talvatia.app.data.QuizRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Holds the ordered question set for one subject + the local quiz state.
 *
 * Attempt recording is fire-and-forget: we submit one attempt per answered
 * question, only when signed in (anonymous users have no account to attribute
 * attempts to). Failures are logged and ignored — they never block or break
 * the in-client session, which drives question order, the progress bar and
 * the results screen.
 */
class QuizViewModel(
    private val subjectSlug: String,
    private val mode: QuizMode = QuizMode.Practice,
) : ViewModel() {

    private val _ui = MutableStateFlow(QuizUiState())
    val ui: StateFlow<QuizUiState> = _ui.asStateFlow()

    init {
        load()
    }

    fun load() {
        // Starting from a fresh state drops any progress, so calling load again starts the quiz
        // over.
        _ui.value = QuizUiState(loading = true)
        viewModelScope.launch {
            try {
                val resp: QuestionsResponse = when (mode) {
                    // Reviewing mistakes needs the caller's token.
                    QuizMode.WrongReview -> {
                        val token = supabase.auth.currentAccessTokenOrNull()
                        if (token == null) {
                            // Fail soft with a message instead of crashing.
                            _ui.value = QuizUiState(
                                loading = false,
                                errorRes = R.string.wrong_login_required,
                            )
                            // Leaves the coroutine before the success state is written, so only
                            // the error state shows.
                            return@launch
                        }
                        QuizRepository.fetchWrongQuestions(subjectSlug, token)
                    }
                    QuizMode.Community -> {
                        val token = supabase.auth.currentAccessTokenOrNull()
                        if (token == null) {
                            _ui.value = QuizUiState(
                                loading = false,
                                errorRes = R.string.wrong_login_required,
                            )
                            return@launch
                        }
                        QuizRepository.fetchCommunityQuestions(subjectSlug, token)
                    }
                    QuizMode.DueReview -> {
                        val token = supabase.auth.currentAccessTokenOrNull()
                        if (token == null) {
                            _ui.value = QuizUiState(
                                loading = false,
                                errorRes = R.string.review_login_required,
                            )
                            return@launch
                        }
                        QuizRepository.fetchDueQuestions(subjectSlug, token)
                    }
                    QuizMode.Practice -> QuizRepository.fetchQuestions(subjectSlug)
                }
                // A fresh state restarts index and correctCount at zero for the new set.
                _ui.value = QuizUiState(loading = false, questions = resp.questions)
            } catch (e: Exception) {
                // Slug and mode are logged because each mode loads from a different repository
                // call.
                Log.w(TAG, "Failed to load questions for $subjectSlug (mode=$mode)", e)
                _ui.value = QuizUiState(loading = false, errorRes = R.string.quiz_error)
            }
        }
    }

    /** Tap a choice -> lock the answer, then try to record it. */
    fun answer(pickedKey: String, correct: Boolean) {
        val s = _ui.value
        // A second tap on an answered question is ignored, so correctCount and the recorded
        // attempt happen once per question.
        if (s.answered) return
        val q = s.current ?: return
        _ui.value = s.copy(
            answered = true,
            pickedKey = pickedKey,
            wasCorrect = correct,
            correctCount = s.correctCount + if (correct) 1 else 0,
        )
        // State is locked before the network call, so the UI never waits on recording.
        submitAttempt(q.id, pickedKey, correct)
    }

    fun next() {
        val s = _ui.value
        // Advancing is ignored until the current question has been answered.
        if (!s.answered) return
        // On the last question only finished is set, and index stays put. With 10 questions, index
        // 9 ends the quiz instead of moving to 10.
        _ui.value = if (s.index + 1 >= s.questions.size) {
            s.copy(finished = true)
        } else {
            s.copy(index = s.index + 1, answered = false, pickedKey = null, wasCorrect = null)
        }
    }

    /**
     * Keeps the loaded questions and only resets progress, so restarting does not fetch again.
     */
    fun restart() {
        _ui.value = _ui.value.copy(
            index = 0, answered = false, pickedKey = null, wasCorrect = null,
            correctCount = 0, finished = false,
        )
    }

    private fun submitAttempt(legacyId: Int, givenAnswer: String, correct: Boolean) {
        // Only record for signed-in users. Anonymous -> no-op.
        val token = supabase.auth.currentAccessTokenOrNull() ?: return
        viewModelScope.launch {
            try {
                QuizRepository.submitAttempt(
                    AttemptRequest(
                        subjectSlug = subjectSlug,
                        legacyId = legacyId,
                        givenAnswer = givenAnswer,
                        clientReportedCorrect = correct,
                    ),
                    token,
                )
            } catch (e: Exception) {
                // Non-blocking: logged for diagnosis, never surfaced to the user.
                Log.w(TAG, "Attempt sync failed (fire-and-forget)", e)
            }
        }
    }

    private companion object {
        const val TAG = "TalvaTiaQuiz"
    }
}
