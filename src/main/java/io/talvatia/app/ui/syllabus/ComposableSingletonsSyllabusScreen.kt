/*
 * Composable lambdas for the syllabus screen are kept as properties of one object, so each
 * instance is built once and reused across recompositions. They cover a spinner in the primary
 * color, the retry and unavailable texts from string resources, and a back arrow.
 */
package io.talvatia.app.ui.syllabus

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

object ComposableSingletonsSyllabusScreen {
    internal val loadingIndicator: @Composable () -> Unit = {
        CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
    }

    /**
     * The RowScope receiver lets this label fill slots whose content runs inside a Row.
     */
    internal val retryLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.quiz_retry))
    }

    internal val unavailableLabel: @Composable () -> Unit = {
        Text(text = stringResource(R.string.syllabus_unavailable))
    }

    /**
     * The null content description leaves the arrow without an accessibility label of its own.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = null,
        )
    }
}
