/*
 * Holds reusable composable lambdas for the exam screen: a back-arrow icon and two button labels
 * whose text comes from string resources.
 */
package io.talvatia.app.ui.exam

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import io.talvatia.app.R

internal object ComposableSingletonsExamScreen {
  /**
   * The null content description gives the icon no accessibility label of its own.
   */
  internal val backIcon: @Composable () -> Unit = @Composable() {
      Icon(
        Icons.AutoMirrored.Filled.ArrowBack,
        null
      )
  }

  /**
   * The RowScope receiver lets these labels be passed straight in as button content.
   */
  internal val restartLabel: @Composable RowScope.() -> Unit =
      @Composable() { Text(stringResource(R.string.quiz_restart)) }

  internal val backToSubjectsLabel: @Composable RowScope.() -> Unit =
      @Composable() { Text(stringResource(R.string.quiz_back_subjects)) }
}
