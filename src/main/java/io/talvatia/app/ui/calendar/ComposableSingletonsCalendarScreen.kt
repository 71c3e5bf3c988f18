/*
 * Holds fixed composable lambdas in object fields, so the calendar screen can pass the same
 * instances as slot content. None of them reads view-model state. Each only draws an icon,
 * string-resource text or a themed progress indicator.
 */
package io.talvatia.app.ui.calendar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.talvatia.app.R

/** Shared composable lambdas used by the calendar screen. */
internal object ComposableSingletonsCalendarScreen {
  /**
   * The RowScope receiver lets this fill a row-based slot. The icon has no content description
   * because the text beside it labels the action. The 8 dp spacer separates the icon from the
   * text.
   */
  internal val addIcsLabel: @Composable RowScope.() -> Unit =
  @Composable {
    Icon(imageVector = Icons.Filled.CalendarMonth, contentDescription = null)
    Spacer(Modifier.width(8.dp))
    Text(stringResource(R.string.calendar_add_ics))
  }

  internal val loadingIndicator: @Composable () -> Unit =
  @Composable {
    CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
  }

  internal val retryLabel: @Composable RowScope.() -> Unit =
  @Composable {
    // Uses the quiz retry string, not a calendar-specific one.
    Text(stringResource(R.string.quiz_retry))
  }

  internal val emptyLabel: @Composable () -> Unit =
  @Composable {
    Text(stringResource(R.string.calendar_empty))
  }
}
