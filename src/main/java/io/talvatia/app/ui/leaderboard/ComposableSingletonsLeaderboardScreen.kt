/*
 * Holds three fixed composable lambdas as single shared instances: a spinner in the theme's
 * primary color, a retry label and an empty-list message.
 */
package io.talvatia.app.ui.leaderboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import io.talvatia.app.R

/**
 * Stateless composable content reused by the leaderboard screen.
 */
object ComposableSingletonsLeaderboardScreen {

    val progressIndicator: @Composable () -> Unit = {
        CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
    }

    /**
     * The RowScope receiver matches the content slot type of Material 3 buttons, and the label
     * reuses the quiz's retry string.
     */
    val retryButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.quiz_retry))
    }

    val emptyMessage: @Composable () -> Unit = {
        Text(stringResource(R.string.leaderboard_empty))
    }
}
