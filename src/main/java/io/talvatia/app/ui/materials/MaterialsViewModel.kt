/*
 * Fetches one subject's materials on viewModelScope and publishes the loading, success or error
 * state through a read-only StateFlow. Construction starts the first load, and calling load again
 * retries it.
 */
package io.talvatia.app.ui.materials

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
 * Loads the materials for a subject, with chapters ordered by position.
 *
 * A failed fetch surfaces an error state so the screen can offer a retry.
 */
class MaterialsViewModel(private val subjectSlug: String) : ViewModel() {

    /**
     * Only this class writes the state; callers observe it through ui.
     */
    private val _ui = MutableStateFlow(MaterialsUiState())
    val ui: StateFlow<MaterialsUiState> = _ui.asStateFlow()

    init {
        load()
    }

    fun load() {
        // Replacing the whole state clears earlier chapters and errors before the fetch starts.
        _ui.value = MaterialsUiState(loading = true)
        viewModelScope.launch {
            try {
                val response = ContentRepository.fetchMaterials(subjectSlug)
                // Chapters are sorted in ascending order of position, so positions 3, 1, 2 become
                // 1, 2, 3.
                _ui.value = MaterialsUiState(
                    loading = false,
                    chapters = response.chapters.sortedBy { it.position },
                )
            } catch (e: Exception) {
                Log.w(TAG, "Failed to load materials for $subjectSlug", e)
                // The error is stored as a string resource id, so the screen resolves the text.
                _ui.value = MaterialsUiState(loading = false, errorRes = R.string.materials_error)
            }
        }
    }

    private companion object {
        const val TAG = "TalvaTiaMaterials"
    }
}
