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
   * Calendar icon, an 8dp gap, then the add-ICS label. The icon has no content description because
   * the text beside it labels the control.
   */
  private val lambda1591010521: @Composable RowScope.() -> Unit =
  @Composable {
    Icon(imageVector = Icons.Filled.CalendarMonth, contentDescription = null)
    Spacer(Modifier.width(8.dp))
    Text(stringResource(R.string.calendar_add_ics))
  }

  private val lambda37255074: @Composable () -> Unit =
  @Composable {
    // The spinner uses the theme's primary colour.
    CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
  }

  private val lambdaMinus26344847: @Composable RowScope.() -> Unit =
  @Composable {
    // The retry label reuses the quiz_retry string.
    Text(stringResource(R.string.quiz_retry))
  }

  private val lambdaMinus2113956950: @Composable () -> Unit =
  @Composable {
    // This text is shown when the state reports isEmpty.
    Text(stringResource(R.string.calendar_empty))
  }

  /**
   * Each getter returns the same stored lambda instance on every call.
   */
  @JvmName("getLambda1591010521")
  internal fun getLambda1591010521(): @Composable RowScope.() -> Unit = lambda1591010521

  @JvmName("getLambda37255074")
  internal fun getLambda37255074(): @Composable () -> Unit = lambda37255074

  @JvmName("getLambdaMinus26344847")
  internal fun getLambdaMinus26344847(): @Composable RowScope.() -> Unit = lambdaMinus26344847

  @JvmName("getLambdaMinus2113956950")
  internal fun getLambdaMinus2113956950(): @Composable () -> Unit = lambdaMinus2113956950
}
