package io.talvatia.app.ui.quiz

import androidx.annotation.StringRes
import io.talvatia.app.data.Question

/**
 * Quiz state: 1 câu tại 1 thời điểm, có lựa chọn + đúng/sai.
 */
data class QuizUiState(
    val loading: Boolean = true,
    @StringRes val errorRes: Int? = null,
    val questions: List<Question> = emptyList(),
    val index: Int = 0,
    val answered: Boolean = false,
    val pickedKey: String? = null,
    val wasCorrect: Boolean? = null,
    val correctCount: Int = 0,
    val finished: Boolean = false,
) {
    /**
     * Null when index is past the end or questions is empty, e.g. index 3 with 3 questions.
     */
    val current: Question? get() = questions.getOrNull(index)
    /**
     * Derived on every read from questions.
     */
    val total: Int get() = questions.size
    /** True khi đã load xong, không lỗi, nhưng không có câu nào. */
    val isEmpty: Boolean get() = !loading && errorRes == null && questions.isEmpty()
}
