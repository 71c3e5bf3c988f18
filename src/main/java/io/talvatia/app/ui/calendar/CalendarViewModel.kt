/*
 * Keeps the calendar state in a StateFlow for the UI to observe. A fetch starts when the view
 * model is created and again on every load call.
 */
package io.talvatia.app.ui.calendar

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
 * Loads the calendar. One fetch up front, events sorted by start time.
 * Any failure renders the same generic error.
 */
class CalendarViewModel : ViewModel() {

    private val _ui = MutableStateFlow(CalendarUiState())
    val ui: StateFlow<CalendarUiState> = _ui.asStateFlow()

    init {
        load()
    }

    fun load() {
        // Resetting first clears any earlier error or events, so a retry shows loading.
        // Overlapping calls each write their result, and the last one to finish wins.
        _ui.value = CalendarUiState(loading = true)
        viewModelScope.launch {
            try {
                // sortedBy compares startsAt as strings. This matches time order only when every
                // value uses the same format and offset.
                val events = ContentRepository.fetchCalendar().events.sortedBy { it.startsAt }
                _ui.value = CalendarUiState(loading = false, events = events)
            } catch (e: Exception) {
                Log.w(TAG, "Failed to load calendar", e)
                _ui.value = CalendarUiState(loading = false, errorRes = R.string.calendar_error)
            }
        }
    }

    private companion object {
        const val TAG = "TalvaTiaCalendar"
    }
}
