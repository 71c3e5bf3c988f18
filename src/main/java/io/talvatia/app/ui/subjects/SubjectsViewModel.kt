/*
 * Loads the subject list from ContentRepository and exposes it as SubjectsUiState through a
 * StateFlow. Loading starts on construction, and load can be called again. Each call first
 * publishes a loading state, then a finished one when its coroutine ends.
 */
package io.talvatia.app.ui.subjects

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.talvatia.app.data.ContentRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SubjectsViewModel : ViewModel() {

    private val _ui = MutableStateFlow(SubjectsUiState())
    val ui: StateFlow<SubjectsUiState> = _ui.asStateFlow()

    init {
        load()
    }

    fun load() {
        _ui.value = SubjectsUiState(loading = true)
        viewModelScope.launch {
            val listed = try {
                // Fetched subjects are sorted by position before mapping, so the order the server
                // sends does not matter.
                ContentRepository.fetchSubjects().subjects
                    .sortedBy { it.position }
                    .map { Subject(it.slug, it.name) }
            } catch (e: Exception) {
                // Any failure falls back to the hardcoded list.
                Log.w(TAG, "Failed to load subjects; using offline fallback", e)
                emptyList()
            }
            _ui.value = SubjectsUiState(
                loading = false,
                subjects = if (listed.isEmpty()) SUBJECTS else listed,
            )
        }
    }

    private companion object {
        const val TAG = "TalvaTiaSubjects"
    }
}
