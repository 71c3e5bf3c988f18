/*
 * Keeps the leaderboard screen's state in one StateFlow and fills it from the repository, starting
 * a fetch as soon as the view model is built. Each load call first resets to a loading state, then
 * replaces it with either the entries or an error resource.
 */
package io.talvatia.app.ui.leaderboard

import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import io.talvatia.app.R
import io.talvatia.app.data.LeaderboardRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Owns the leaderboard fetch lifecycle. Loads on construction.
 */
class LeaderboardViewModel : ViewModel() {

    private val _ui = MutableStateFlow(LeaderboardUiState())
    val ui: StateFlow<LeaderboardUiState> = _ui.asStateFlow()

    init {
        load()
    }

    fun load() {
        _ui.value = LeaderboardUiState(loading = true)
        viewModelScope.launch {
            try {
                // At most the first 100 entries are kept, and a shorter list stays whole.
                val entries = LeaderboardRepository.fetchLeaderboard().take(100)
                _ui.value = LeaderboardUiState(loading = false, entries = entries)
            } catch (e: Exception) {
                Log.w(TAG, "Failed to load leaderboard", e)
                _ui.value = LeaderboardUiState(loading = false, errorRes = R.string.leaderboard_error)
            }
        }
    }

    private companion object {
        const val TAG = "TalvaTiaLeaderboard"
    }
}
