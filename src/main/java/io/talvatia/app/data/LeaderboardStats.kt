package io.talvatia.app.data

import kotlinx.serialization.Serializable

/**
 * A leaderboard row's statistics; every field has a default, so absent keys decode as zero.
 */
@Serializable
data class LeaderboardStats(
    val xp: Int = 0,
    val level: Int = 0,
    val currentStreak: Int = 0,
    val totalQuestions: Int = 0,
    val correctAnswers: Int = 0,
)
