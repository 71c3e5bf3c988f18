/*
 * Rank card state; starts loading, then holds errorRes or rank.
 */
package io.talvatia.app.ui.profile

data class ProfileRankUiState(
    val loading: Boolean = true,
    val errorRes: Int? = null,
    val rank: ProfileRank? = null
)
