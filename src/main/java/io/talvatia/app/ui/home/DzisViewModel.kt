/*
 * Keeps home-screen state in a StateFlow that is filled at construction: the stored last activity
 * is read at once, and leaderboard stats load once in a coroutine. Callers can re-read the last
 * activity later through refreshLastActivity.
 */
package io.talvatia.app.ui.home

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import io.github.jan.supabase.auth.auth
import io.talvatia.app.core.LastActivityStore
import io.talvatia.app.core.supabase
import io.talvatia.app.data.LeaderboardRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class DzisViewModel(application: Application) : AndroidViewModel(application) {
    private val _ui = MutableStateFlow(DzisUiState())
    val ui: StateFlow<DzisUiState> = _ui.asStateFlow()

    init {
        refreshLastActivity()
        loadStats()
    }

    fun refreshLastActivity() {
        // Copying keeps any stats already loaded, so only lastActivity is replaced.
        _ui.value = _ui.value.copy(lastActivity = LastActivityStore.read(getApplication()))
    }

    private fun loadStats() {
        // Without a session or an email, no fetch starts and stats stay null.
        val email = supabase.auth.currentSessionOrNull()?.user?.email ?: return
        viewModelScope.launch {
            try {
                val username = usernameFromEmail(email)
                val row = LeaderboardRepository.fetchLeaderboard()
                    .firstOrNull { it.username.equals(username, ignoreCase = true) }
                // If no row matches, stats stay null.
                _ui.value = _ui.value.copy(stats = row?.stats)
            } catch (e: Exception) {
                Log.w(TAG, "Failed to load streak/XP stats; chips stay hidden", e)
            }
        }
    }

    private companion object {
        const val TAG = "TalvaTiaDzis"
    }
}

/**
 * Derives a leaderboard username from an email: the local part, lowercased,
 * keeping only the characters a-z, 0-9, '_', '.' and '-'
 * (e.g. `Some.User+test@mail.example` → `some.usertest`).
 */
internal fun usernameFromEmail(email: String): String = email.substringBefore('@')
    .lowercase()
    .filter { it in 'a'..'z' || it in '0'..'9' || it == '_' || it == '.' || it == '-' }
