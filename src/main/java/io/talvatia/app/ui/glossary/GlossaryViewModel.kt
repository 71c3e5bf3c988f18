/*
 * Fetches one subject's glossary from ContentRepository and publishes it as a read-only StateFlow
 * of GlossaryUiState. Construction starts the first load. Calling load() again retries: it resets
 * the state to loading, then replaces it with either the terms or an error string resource.
 * setQuery only changes the search text, and the state's filtered property does the matching.
 */
package io.talvatia.app.ui.glossary

import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import io.talvatia.app.R
import io.talvatia.app.data.ContentRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class GlossaryViewModel(private val subjectSlug: String) : ViewModel() {

    private val _ui = MutableStateFlow(GlossaryUiState())
    val ui: StateFlow<GlossaryUiState> = _ui.asStateFlow()

    init {
        load()
    }

    fun load() {
        // Building a new state, not copying the old one, clears any earlier error, terms and query
        // before the fetch.
        _ui.value = GlossaryUiState(loading = true)
        viewModelScope.launch {
            try {
                val dto = ContentRepository.fetchGlossary(subjectSlug)
                // This fresh state also drops any query typed while the load was running.
                _ui.value = GlossaryUiState(loading = false, terms = dto.terms)
            } catch (e: Exception) {
                Log.w(TAG, "Failed to load glossary for $subjectSlug", e)
                // Any Exception, not only a network failure, ends here with no terms and the error
                // message.
                _ui.value = GlossaryUiState(loading = false, errorRes = R.string.glossary_error)
            }
        }
    }

    fun setQuery(query: String) {
        // copy keeps the terms and load flags, so filtering never triggers a fetch again.
        _ui.value = _ui.value.copy(query = query)
    }

    private companion object {
        const val TAG = "TalvaTiaGlossary"
    }
}
