/*
 * Shows a ranked leaderboard. LeaderboardScreen gets LeaderboardViewModel, collects its ui state,
 * and shows one of four views under a fixed title: loading, error with retry, empty message, or
 * the list. The retry action calls vm::load. Each list entry is drawn by LeaderRow, which is given
 * a rank taken from the entry's position in the list. The screen never sorts, so the order of
 * entries in the state decides the ranking.
 */
package io.talvatia.app.ui.leaderboard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.runtime.collectAsState
import io.talvatia.app.R
import io.talvatia.app.data.LeaderboardEntry
import io.talvatia.app.ui.common.Centered
import io.talvatia.app.ui.common.ErrorWithRetry
import io.talvatia.app.ui.theme.BronzeAccent
import io.talvatia.app.ui.theme.GoldAccent
import io.talvatia.app.ui.theme.SilverAccent

@Composable
fun LeaderboardScreen() {
    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so recomposition
    // reuses the same ViewModel and its state rather than creating a new one.
    val vm: LeaderboardViewModel = viewModel()
    val state by vm.ui.collectAsState()

    Column(Modifier.fillMaxSize()) {
        Text(
            stringResource(R.string.leaderboard_title),
            modifier = Modifier.padding(start = 16.dp, top = 20.dp, bottom = 8.dp),
            style = MaterialTheme.typography.headlineMedium,
            fontWeight = FontWeight.Bold,
        )

        // Branch order sets priority: loading wins even if an error or entries are present, an
        // error hides any entries still in state, and the empty message shows only when neither
        // applies.
        when {
            state.loading -> Centered(ComposableSingletonsLeaderboardScreen.progressIndicator)
            // `state` is a delegated property, so Kotlin cannot smart-cast `errorRes`; the branch
            // condition is what makes `!!` non-null here.
            state.errorRes != null -> ErrorWithRetry(state.errorRes!!, vm::load, ComposableSingletonsLeaderboardScreen.retryButtonContent)
            state.entries.isEmpty() -> Centered(ComposableSingletonsLeaderboardScreen.emptyMessage)
            else -> LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Rank is the 1-based list position, so index 0 shows rank 1. Entries must arrive
                // ordered best first, and equal XP values still get distinct ranks.
                itemsIndexed(state.entries) { index, entry -> LeaderRow(index + 1, entry) }
            }
        }
    }
}

@Composable
private fun LeaderRow(rank: Int, entry: LeaderboardEntry) {
    // Top-3 ranks get a medal accent colour.
    val medal = when (rank) {
        1 -> GoldAccent
        2 -> SilverAccent
        3 -> BronzeAccent
        else -> null
    }
    // Read once so the row's surface, tint, text and XP colours all come from the same current
    // theme.
    val scheme = MaterialTheme.colorScheme
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = scheme.surface,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Rank medallion: solid medal colour for top-3, tinted neutral else.
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(medal ?: scheme.primary.copy(alpha = 0.12f)),
                contentAlignment = Alignment.Center,
            ) {
                // White stays readable on the solid medal fill. Other ranks use full primary text
                // on the faint 12% primary tint behind it.
                Text(
                    rank.toString(),
                    color = if (medal != null) Color.White else scheme.primary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelLarge,
                )
            }
            Spacer(Modifier.width(14.dp))
            // weight(1f) gives this column the width left after the medallion, spacer and XP text
            // are measured, so the XP value stays at the row's trailing edge.
            Column(Modifier.weight(1f)) {
                Text(entry.username, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
                // Level and XP are formatted through string resources with an argument, so wording
                // and number layout come from the localized resource, not from this code.
                Text(
                    stringResource(R.string.leaderboard_level, entry.stats.level),
                    color = scheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Text(
                stringResource(R.string.leaderboard_xp, entry.stats.xp),
                color = scheme.primary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
            )
        }
    }
}
