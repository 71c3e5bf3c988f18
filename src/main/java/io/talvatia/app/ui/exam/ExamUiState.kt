/*
 * Immutable snapshot of one exam run, with derived values computed from its fields on each read.
 */
package io.talvatia.app.ui.exam

import io.talvatia.app.data.Question

data class ExamUiState(
  val loading: Boolean = true,
  val errorRes: Int? = null,
  val questions: List<Question> = emptyList(),
  val index: Int = 0,
  val selectedKey: String? = null,
  val selectedCorrect: Boolean = false,
  val correctCount: Int = 0,
  val remainingSeconds: Int = 0,
  val finished: Boolean = false,
) {
  /**
   * This is null once index passes the last question, or while questions are empty.
   */
  val current: Question? get() = questions.getOrNull(index)
  val total: Int get() = questions.size
  /**
   * True only when loading succeeded with no questions, so it is never true during loading or
   * after an error.
   */
  val isEmpty: Boolean get() = !loading && errorRes == null && questions.isEmpty()
  /**
   * Integer division rounds down: 2 correct of 3 gives 66.
   */
  val percent: Int get() = if (total == 0) 0 else (correctCount * 100) / total
}
