/*
 * Keeps two button-label composable lambdas as shared vals; each reads its text from string
 * resources during composition, inside a RowScope.
 */
@file:Suppress("ktlint")

package io.talvatia.app.ui.quiz

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import io.talvatia.app.R

internal object ComposableSingletonsQuizComponents {
  internal val retryLabel: @Composable RowScope.() -> Unit = {
      Text(text = stringResource(R.string.quiz_retry))
  }

  /**
   * Uses the same string resource as the screen object's label of this name.
   */
  internal val backToSubjectsLabel: @Composable RowScope.() -> Unit = {
      Text(text = stringResource(R.string.quiz_back_subjects))
  }
}
