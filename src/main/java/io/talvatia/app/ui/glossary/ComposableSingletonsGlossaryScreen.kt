/*
 * Six composable lambdas held as vals of one object, so each is built once and the same instance
 * can be reused on every recomposition. The strings are read from resources when they are
 * composed, so they follow the current locale.
 */
package io.talvatia.app.ui.glossary

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import io.talvatia.app.R

// Stateless composable content reused by the glossary screen.
internal object ComposableSingletonsGlossaryScreen {
    val searchPlaceholder: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.glossary_search))
    }

    /**
     * A null contentDescription makes accessibility services skip the icon, so any text next to it
     * has to carry the meaning.
     */
    val searchIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.Search, contentDescription = null)
    }

    val loadingIndicator: @Composable () -> Unit = {
        CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
    }

    /**
     * The RowScope receiver lets this be passed straight to a Row-content slot, such as a
     * Material3 Button's content.
     */
    val retryLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.quiz_retry))
    }

    val emptyLabel: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.glossary_empty))
    }

    val backIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
    }
}
