/*
 * Shows one subject's glossary from a GlossaryViewModel keyed by subject. The screen shows exactly
 * one of loading, error with retry, empty, or the content. The content is a search field bound to
 * state.query through setQuery, above a list of state.filtered; TermCard draws each term with its
 * optional aliases and category.
 */
package io.talvatia.app.ui.glossary

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import io.talvatia.app.R
import io.talvatia.app.data.GlossaryTerm
import io.talvatia.app.ui.common.BackTitleRow
import io.talvatia.app.ui.common.Centered
import io.talvatia.app.ui.common.ErrorWithRetry

/** A subject's glossary: a search field narrowing the terms, each with aliases, category and definition. */
@Composable
fun GlossaryScreen(subjectSlug: String, onBack: () -> Unit) {
    // Keyed per subject, so each subject keeps its own terms and query, and reopening a subject
    // reuses them.
    val vm: GlossaryViewModel = viewModel(key = "glossary-$subjectSlug") { GlossaryViewModel(subjectSlug) }
    val state by vm.ui.collectAsState()

    Column(Modifier.fillMaxSize()) {
        // The back title row is shown in every state, so the user can leave even while loading or
        // after an error.
        BackTitleRow(stringResource(R.string.hub_glossary), onBack, ComposableSingletonsGlossaryScreen.backIcon)
        // Branch order sets priority: loading, then error, then empty, then the content.
        when {
            state.loading -> Centered(ComposableSingletonsGlossaryScreen.loadingIndicator)
            state.errorRes != null -> ErrorWithRetry(state.errorRes!!, vm::load, ComposableSingletonsGlossaryScreen.retryLabel)
            state.isEmpty -> Centered(ComposableSingletonsGlossaryScreen.emptyLabel)
            else -> {
                // The field shows state.query and sends each edit to setQuery; the list below is
                // drawn only from state.filtered.
                OutlinedTextField(
                    value = state.query,
                    onValueChange = vm::setQuery,
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    placeholder = ComposableSingletonsGlossaryScreen.searchPlaceholder,
                    leadingIcon = ComposableSingletonsGlossaryScreen.searchIcon,
                    singleLine = true,
                )
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Keyed by term id, so ids must be unique within the filtered list, because
                    // LazyColumn rejects duplicate keys.
                    items(state.filtered, key = { it.id }) { TermCard(it) }
                }
            }
        }
    }
}

@Composable
private fun TermCard(term: GlossaryTerm) {
    val scheme = MaterialTheme.colorScheme
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = scheme.surface,
    ) {
        Column(Modifier.fillMaxWidth().padding(14.dp)) {
            Text(term.term, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            // The aliases line is left out entirely when the list is empty, instead of drawing an
            // empty line.
            if (term.aliases.isNotEmpty()) {
                Text(term.aliases.joinToString(", "), style = MaterialTheme.typography.bodySmall, color = scheme.onSurfaceVariant)
            }
            // The category is optional; when it is null no line is drawn and no space is kept for
            // it.
            term.category?.let {
                Text(it, style = MaterialTheme.typography.labelMedium, color = scheme.primary)
            }
            // The gap separates the heading lines from the definition.
            Spacer(Modifier.height(6.dp))
            Text(term.definition, style = MaterialTheme.typography.bodyMedium)
        }
    }
}
