/*
 * Runs a timed exam for one subject and publishes each step as an ExamUiState through a StateFlow.
 * Loading starts on construction, and a new load or restart replaces the whole state. The user
 * must call select before next will advance. The countdown coroutine and the user actions write
 * the same state, and both stop once finished is set.
 */
package io.talvatia.app.ui.exam

import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import io.talvatia.app.R
import io.talvatia.app.data.QuizRepository

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ExamViewModel(private val subjectSlug: String) : ViewModel() {
  private val _ui = MutableStateFlow(ExamUiState())
  val ui: StateFlow<ExamUiState> = _ui.asStateFlow()
  private var timerJob: Job? = null

  init { load() }

  fun load() {
    // An earlier countdown must stop so it cannot keep ticking against the new state.
    timerJob?.cancel()
    _ui.value = ExamUiState(loading = true)
    viewModelScope.launch {
      try {
        val response = QuizRepository.fetchQuestions(subjectSlug)
        _ui.value = ExamUiState(
          loading = false,
          questions = response.questions,
          remainingSeconds = response.questions.size * SECONDS_PER_QUESTION
        )
        // With no questions there is no countdown, and the UI reports isEmpty instead.
        if (response.questions.isNotEmpty()) startTimer()
      } catch (error: Exception) {
        Log.w(TAG, "Failed to load exam questions for $subjectSlug", error)
        _ui.value = ExamUiState(loading = false, errorRes = R.string.quiz_error)
      }
    }
  }

  fun select(key: String, correct: Boolean) {
    val state = _ui.value
    if (state.finished) return
    _ui.value = state.copy(selectedKey = key, selectedCorrect = correct)
  }

  fun next() {
    val state = _ui.value
    if (state.selectedKey == null || state.finished) return
    // The score counts only when moving on, so a later select on the same question replaces the
    // earlier answer.
    val correctCount = state.correctCount + if (state.selectedCorrect) 1 else 0
    // Advancing from the last question ends the exam and stops the timer.
    _ui.value = if (state.index + 1 >= state.questions.size) {
      timerJob?.cancel()
      state.copy(correctCount = correctCount, finished = true)
    } else {
      state.copy(
        index = state.index + 1,
        selectedKey = null,
        selectedCorrect = false,
        correctCount = correctCount
      )
    }
  }

  fun restart() {
    timerJob?.cancel()
    // Restart reuses the questions already loaded and does not fetch again.
    val questions = _ui.value.questions
    _ui.value = ExamUiState(
      loading = false,
      questions = questions,
      remainingSeconds = questions.size * SECONDS_PER_QUESTION
    )
    if (questions.isNotEmpty()) startTimer()
  }

  private fun startTimer() {
    timerJob?.cancel()
    timerJob = viewModelScope.launch {
      while (_ui.value.remainingSeconds > 0 && !_ui.value.finished) {
        delay(1_000L)
        val current = _ui.value
        // After the delay, this checks again whether next() has already finished the exam.
        if (current.finished) return@launch
        val nextRemaining = current.remainingSeconds - 1
        // With 1 second left, the next tick sets the time to 0 and marks the exam finished.
        if (nextRemaining <= 0) {
          _ui.value = current.copy(remainingSeconds = 0, finished = true)
          return@launch
        }
        _ui.value = current.copy(remainingSeconds = nextRemaining)
      }
    }
  }

  override fun onCleared() {
    timerJob?.cancel()
    super.onCleared()
  }

  private companion object {
    const val SECONDS_PER_QUESTION = 30
    const val TAG = "TalvaTiaExam"
  }
}
