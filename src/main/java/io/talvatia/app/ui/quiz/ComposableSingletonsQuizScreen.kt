/*
 * Stores a back-arrow icon and two RowScope text labels as composable lambda vals shared by every
 * caller; label text comes from string resources at composition.
 */
@file:Suppress("ktlint")

package io.talvatia.app.ui.quiz

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import io.talvatia.app.R

internal object ComposableSingletonsQuizScreen {
  /**
   * Null contentDescription gives the icon no spoken label; the auto-mirrored arrow flips in
   * right-to-left layouts.
   */
  internal val backIcon: @Composable () -> Unit = {
      Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
  }

  internal val restartLabel: @Composable RowScope.() -> Unit = {
      Text(text = stringResource(R.string.quiz_restart))
  }

  internal val backToSubjectsLabel: @Composable RowScope.() -> Unit = {
      Text(text = stringResource(R.string.quiz_back_subjects))
  }
}
