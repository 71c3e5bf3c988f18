/*
 * Leaderboard figures for one account, shown together on the profile rank card.
 */
package io.talvatia.app.ui.profile

data class ProfileRank(
    val position: Int,
    val points: Int,
    val level: Int,
    val accuracyPercent: Int
)
