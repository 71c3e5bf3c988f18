/*
 * Lists the subjects that SubjectsViewModel exposes, under a title. While the view model is
 * loading, only a spinner shows, and after that each subject becomes a row that hands its Subject
 * to onOpenHub. This screen draws no error state.
 */
package io.talvatia.app.ui.subjects

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.School
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import io.talvatia.app.R
import io.talvatia.app.ui.common.HubRowCard

/** The subjects list (server order, built-in list as fallback); a tap opens the subject's hub. */
@Composable
fun SubjectsScreen(onOpenHub: (Subject) -> Unit) {
    // There is no key here, so all callers under the same store owner share one SubjectsViewModel.
    val vm: SubjectsViewModel = viewModel()
    val state by vm.ui.collectAsState()
    // The early return skips the list entirely during loading; the next emission of ui recomposes
    // the screen into the list.
    if (state.loading) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
        }
        return
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item(key = "title") {
            Text(stringResource(R.string.subjects_title), style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
        }
        // Slugs are the keys, so they must be unique in the list. The slug also doubles as the
        // row's hint text.
        items(state.subjects, key = { it.slug }) { subject ->
            HubRowCard(icon = Icons.Filled.School, title = subject.name, hint = subject.slug, onClick = { onOpenHub(subject) })
        }
    }
}
