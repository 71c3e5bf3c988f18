/*
 * Fetches the syllabus for one subject slug from ContentRepository and exposes it as
 * SyllabusUiState through a StateFlow. Loading runs on construction and again on each call to
 * load.
 */
package io.talvatia.app.ui.syllabus

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.talvatia.app.R
import io.talvatia.app.data.ContentRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Loads a subject's syllabus: shows a loading state, then either the course or an error state.
 */
class SyllabusViewModel(private val subjectSlug: String) : ViewModel() {

    private val _ui = MutableStateFlow(SyllabusUiState())
    val ui: StateFlow<SyllabusUiState> = _ui.asStateFlow()

    init { load() }

    fun load() {
        // Clears any earlier course or error while the new fetch runs.
        _ui.value = SyllabusUiState(loading = true)
        viewModelScope.launch {
            try {
                val response = ContentRepository.fetchSyllabus(subjectSlug)
                // If the response carries no course, this state reads as unavailable rather than
                // as an error.
                _ui.value = SyllabusUiState(loading = false, course = response.course)
            } catch (e: Exception) {
                Log.w(TAG, "Failed to load syllabus for $subjectSlug", e)
                // Any exception is logged and shown as a single generic error string.
                _ui.value = SyllabusUiState(loading = false, errorRes = R.string.syllabus_error)
            }
        }
    }

    private companion object {
        const val TAG = "TalvaTiaSyllabus"
    }
}
