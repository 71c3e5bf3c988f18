package io.talvatia.app.ui.home

import io.talvatia.app.core.LastActivity
import io.talvatia.app.data.LeaderboardStats

/**
 * Streak/XP stats and the last activity for the home screen. Stats are looked up
 * on the leaderboard by the username derived from the logged-in user's email;
 * when no row matches, [stats] stays null.
 */
internal data class DzisUiState(
    val stats: LeaderboardStats? = null,
    val lastActivity: LastActivity? = null,
)
