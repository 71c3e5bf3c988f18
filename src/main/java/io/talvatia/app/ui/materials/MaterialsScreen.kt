/*
 * Renders a subject's materials from a MaterialsViewModel that is kept per subject slug. The
 * screen collects the view model's ui flow and, under a back-title row, picks exactly one body in
 * a fixed order: loading, error, empty, then the chapter list. Retry calls the view model's load
 * again, and ChapterCard lays out one chapter with its sections.
 */
package io.talvatia.app.ui.materials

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
import io.talvatia.app.data.MaterialChapter
import io.talvatia.app.ui.common.MarkdownText
import io.talvatia.app.ui.common.BackTitleRow
import io.talvatia.app.ui.common.Centered
import io.talvatia.app.ui.common.ErrorWithRetry

/** A subject's materials: its chapters in position order, each with its sections rendered as Markdown. */
@Composable
fun MaterialsScreen(subjectSlug: String, onBack: () -> Unit) {
    // The key includes the slug, so each subject gets its own view model, and returning to the
    // same subject reuses the one already held by the store owner, with its state.
    val vm: MaterialsViewModel = viewModel(key = "materials-$subjectSlug") { MaterialsViewModel(subjectSlug) }
    val state by vm.ui.collectAsState()

    Column(Modifier.fillMaxSize()) {
        BackTitleRow(stringResource(R.string.hub_materials), onBack, ComposableSingletonsMaterialsScreen.backIcon)
        when {
            state.loading -> Centered(ComposableSingletonsMaterialsScreen.loadingIndicator)
            // state is a delegated property, so Kotlin cannot smart-cast errorRes after the null
            // check; the `!!` relies on the value not changing within this branch.
            state.errorRes != null -> ErrorWithRetry(state.errorRes!!, vm::load, ComposableSingletonsMaterialsScreen.retryLabel)
            // Checked only after loading and error, so an empty result is never shown while a load
            // is running or after it has failed.
            state.isEmpty -> Centered(ComposableSingletonsMaterialsScreen.emptyLabel)
            else -> LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Chapter ids are the list keys, so they must be unique within one subject, or the
                // LazyColumn throws.
                items(state.chapters, key = { it.id }) { ChapterCard(it) }
            }
        }
    }
}

/**
 * One chapter as a rounded surface card. For example, number "2" and title "Intro" read "2.
 * Intro", while a null number shows only "Intro".
 */
@Composable
private fun ChapterCard(chapter: MaterialChapter) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surface,
    ) {
        Column(Modifier.fillMaxWidth().padding(14.dp)) {
            // The number is optional; without it only the title shows.
            Text(
                listOfNotNull(chapter.number, chapter.title).joinToString(". "),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
            )
            // Each section starts with a 12dp gap, then its title, an optional page line, and a
            // 6dp gap before the Markdown body. A chapter with no sections shows only its heading.
            for (section in chapter.sections) {
                Spacer(Modifier.height(12.dp))
                Text(section.title, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
                section.pageReference?.let {
                    Text(
                        stringResource(R.string.materials_page, it),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                Spacer(Modifier.height(6.dp))
                MarkdownText(section.content)
            }
        }
    }
}
