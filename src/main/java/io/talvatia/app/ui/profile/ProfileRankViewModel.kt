/*
 * Publishes the current account's leaderboard standing as a StateFlow. load runs once from init
 * and can be called again; it publishes a loading state, then fetches the board in viewModelScope.
 * A row matches when its username equals the one built from the email, ignoring case. That row's
 * position and stats become a ProfileRank, or the rank is null when no row matches. Any exception
 * is logged and replaced by an error string resource.
 */
package io.talvatia.app.ui.profile

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.talvatia.app.R
import io.talvatia.app.data.LeaderboardEntry
import io.talvatia.app.data.LeaderboardRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * The signed-in user's standing on the leaderboard. Loads the board from
 * [LeaderboardRepository] and matches the account to a leaderboard row by a
 * username derived from the email. Failures surface as an error message.
 */
class ProfileRankViewModel(private val email: String) : ViewModel() {

    private val _ui = MutableStateFlow(ProfileRankUiState())
    val ui: StateFlow<ProfileRankUiState> = _ui.asStateFlow()

    init {
        load()
    }

    fun load() {
        // Replaces the whole state, so an earlier rank or error is cleared before the new fetch
        // finishes.
        _ui.value = ProfileRankUiState(loading = true)
        viewModelScope.launch {
            try {
                val me = usernameFromEmail(email)
                val board = LeaderboardRepository.fetchLeaderboard()
                // Only the first matching row counts; a result of -1 gives a null rank, not an
                // error.
                val idx = board.indexOfFirst { it.username.equals(me, ignoreCase = true) }
                _ui.value = ProfileRankUiState(
                    loading = false,
                    rank = if (idx >= 0) toRank(idx, board[idx]) else null,
                )
            } catch (e: Exception) {
                Log.w(TAG, "Failed to load profile rank", e)
                _ui.value = ProfileRankUiState(loading = false, errorRes = R.string.profile_rank_error)
            }
        }
    }

    private companion object {
        const val TAG = "TalvaTiaProfileRank"
    }
}

/** Email local part, lowercased, keeping only `[_.a-z0-9-]`. */
private fun usernameFromEmail(email: String): String =
    email.substringBefore('@').lowercase().filter { it in 'a'..'z' || it in '0'..'9' || it in "_.-" }

private fun toRank(index: Int, entry: LeaderboardEntry): ProfileRank {
    val s = entry.stats
    // Guards against division by zero. For example, 17 correct of 20 gives 85.0, which rounds to
    // 85.
    val accuracy = if (s.totalQuestions > 0) {
        (s.correctAnswers.toDouble() / s.totalQuestions * 100.0).roundToInt()
    } else 0
    // The position is 1-based, so the board's order is taken as the ranking.
    return ProfileRank(position = index + 1, points = s.xp, level = s.level, accuracyPercent = accuracy)
}
