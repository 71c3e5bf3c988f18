package io.talvatia.app.ui.leaderboard

import io.talvatia.app.data.LeaderboardEntry

/**
 * Observable state for [LeaderboardScreen].
 *
 * - [loading] -- true while a fetch is in progress.
 * - [errorRes] -- the string resource id to display if the fetch failed.
 * - [entries] -- the ranked list (empty until the fetch completes).
 */
data class LeaderboardUiState(
    val loading: Boolean = true,
    val errorRes: Int? = null,
    val entries: List<LeaderboardEntry> = emptyList()
)
