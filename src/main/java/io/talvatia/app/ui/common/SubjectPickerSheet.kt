/*
 * Shows a modal bottom sheet that lists subjects by name under a title and passes the tapped
 * subject to a callback. Dismissing the sheet goes through a separate callback.
 */
package io.talvatia.app.ui.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.talvatia.app.ui.subjects.Subject

/** Bottom sheet listing [subjects] under [title]; a tap hands the subject to [onPick]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SubjectPickerSheet(
    title: String,
    subjects: List<Subject>,
    onPick: (Subject) -> Unit,
    onDismiss: () -> Unit,
) {
    // The sheet stays up as long as it is composed, so onPick must hide it if a pick should close
    // it; onDismiss is called for a swipe or a tap outside.
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Text(
            title,
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
        )
        LazyColumn {
            // Keyed by slug, so the slugs in the list must be unique, because LazyColumn rejects
            // duplicate keys; clickable comes before padding, so the whole padded row can be
            // tapped.
            items(subjects, key = { it.slug }) { subject ->
                Text(
                    subject.name,
                    modifier = Modifier.fillMaxWidth().clickable { onPick(subject) }.padding(horizontal = 20.dp, vertical = 14.dp),
                    style = MaterialTheme.typography.bodyLarge,
                )
            }
        }
    }
}
