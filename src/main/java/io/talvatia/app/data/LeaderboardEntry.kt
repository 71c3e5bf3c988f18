package io.talvatia.app.data

import kotlinx.serialization.Serializable

/**
 * A single leaderboard row returned by `GET /api/leaderboard`.
 */
@Serializable
data class LeaderboardEntry(
    val username: String = "",
    val avatarUrl: String? = null,
    val createdAt: String? = null,
    val stats: LeaderboardStats = LeaderboardStats(),
)
