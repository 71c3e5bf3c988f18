/*
 * Draws the fixed heading of the Nauka screen from two string resources, both in the Material
 * headline and body styles, with no state or input.
 */
package io.talvatia.app.ui.nauka

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.talvatia.app.R

/** Title and subtitle above the Nauka rows. */
@Composable
internal fun NaukaHeader() {
    Column(Modifier.padding(vertical = 4.dp)) {
        // The bold headline comes first; the muted subtitle below it uses onSurfaceVariant.
        Text(stringResource(R.string.nauka_title), style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
        Text(stringResource(R.string.nauka_subtitle), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
