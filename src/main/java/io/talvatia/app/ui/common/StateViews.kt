/*
 * Shared building blocks for screen states: a centring box, an error view with retry built on that
 * box, and a back-plus-title row. The callers pass their own composable content for the retry
 * label and the back icon.
 */
package io.talvatia.app.ui.common

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** Centres [body] in the space left under a screen's header. */
@Composable
fun Centered(body: @Composable () -> Unit) = Box(
    Modifier.fillMaxSize().padding(24.dp),
    contentAlignment = Alignment.Center,
) { body() }

/** The error message, centred, with a retry button under it. */
@Composable
fun ErrorWithRetry(@StringRes messageRes: Int, onRetry: () -> Unit, retryLabel: @Composable RowScope.() -> Unit) =
    Centered {
        // The column centres the message and the button horizontally inside the centred box.
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(stringResource(messageRes))
            Spacer(Modifier.height(12.dp))
            // The label is passed in as RowScope content because Button lays out its content in a
            // row.
            Button(onClick = onRetry, content = retryLabel)
        }
    }

/** A subject screen's top row: the back button and the title. */
@Composable
fun BackTitleRow(title: String, onBack: () -> Unit, backIcon: @Composable () -> Unit) {
    // No start padding here, because the IconButton brings its own touch area at the edge.
    Row(Modifier.padding(top = 12.dp, end = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        // The caller supplies the icon, so this row decides only the button's position and click.
        IconButton(onClick = onBack, content = backIcon)
        Text(title, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
    }
}
