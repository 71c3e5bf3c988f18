/*
 * Holds fixed composable lambdas for the timeline's action labels, empty-list message, retry label
 * and today marker. Each is built once as a property, so the same instance can be reused instead
 * of a new lambda being made at each recomposition. The RowScope lambdas fit row-style content
 * slots, the LazyItemScope one fits a lazy list item, and todayMarker has no receiver. Each reads
 * its text from string resources when it is composed.
 */
package io.talvatia.app.ui.timeline

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import io.talvatia.app.R

// Fixed composable content shared by the timeline screen.
internal object ComposableSingletons {
  /**
   * maxLines = 1 keeps each of the quiz, review and exam labels on a single line, so a long
   * translation is cut off instead of wrapping.
   */
  internal val quizActionLabel: @Composable RowScope.() -> Unit = {
			Text(stringResource(R.string.os_action_quiz), maxLines = 1)
  }
  internal val reviewActionLabel: @Composable RowScope.() -> Unit = {
			Text(stringResource(R.string.os_action_review), maxLines = 1)
  }
  internal val examActionLabel: @Composable RowScope.() -> Unit = {
			Text(stringResource(R.string.os_action_exam), maxLines = 1)
  }
  internal val duePinnedCtaLabel: @Composable RowScope.() -> Unit = {
			Text(stringResource(R.string.os_due_pinned_cta))
  }
  /**
   * Full width combined with centered alignment puts the message in the middle of the list, with
   * 24 dp of space above and below.
   */
  internal val emptyTimelineItem: @Composable LazyItemScope.() -> Unit = {
			Text(stringResource(R.string.os_empty), Modifier.fillMaxWidth().padding(vertical = 24.dp), MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyMedium)
  }
  internal val retryLabel: @Composable RowScope.() -> Unit = {
			Text(stringResource(R.string.quiz_retry))
  }
  /**
   * The text uses onPrimary, which the theme sets to white.
   */
  internal val todayMarker: @Composable () -> Unit = {
			Text(stringResource(R.string.os_today_marker), Modifier.padding(horizontal = 12.dp, vertical = 4.dp), MaterialTheme.colorScheme.onPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelMedium)
  }
}
