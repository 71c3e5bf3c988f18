package io.talvatia.app.ui.syllabus

import androidx.annotation.StringRes
import io.talvatia.app.data.SyllabusCourse

/**
 * UI state of the syllabus screen. A finished load may carry no course; that case is
 * reported by [isUnavailable] so the screen can show an explicit message.
 */
data class SyllabusUiState(
    val loading: Boolean = true,
    /** String resource shown when the syllabus cannot be loaded; null once loaded or loading. */
    @StringRes val errorRes: Int? = null,
    val course: SyllabusCourse? = null,
) {
    /** True once loading finished with neither a course nor an error — the "not available" case. */
    val isUnavailable: Boolean get() = !loading && errorRes == null && course == null
}
