/*
 * Keeps each slot lambda as a field of one object, so every lambda instance is created once when
 * the object first loads and is then reused. Each lambda resolves its colour or text only when it
 * is composed.
 */
package io.talvatia.app.ui.materials

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import io.talvatia.app.R

/** Composable lambdas shared by the slots in MaterialsScreen. */
internal object ComposableSingletonsMaterialsScreen {
    /**
     * The colour is read from the theme during composition, so the indicator follows whichever
     * theme surrounds it.
     */
    internal val loadingIndicator: (@Composable () -> Unit) = { CircularProgressIndicator(color = MaterialTheme.colorScheme.primary) }
    /**
     * The RowScope receiver lets this lambda fill a slot that expects row content, such as a
     * button's label.
     */
    internal val retryLabel: (@Composable RowScope.() -> Unit) = { Text(stringResource(R.string.quiz_retry)) }
    internal val emptyLabel: (@Composable () -> Unit) = { Text(stringResource(R.string.materials_empty)) }
    /**
     * A null contentDescription means accessibility services do not announce the icon on its own.
     */
    internal val backIcon: (@Composable () -> Unit) = { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null) }
}
