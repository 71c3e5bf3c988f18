/*
 * Shows a subject's syllabus from a SyllabusViewModel kept per slug. Under a back-title row, one
 * body is chosen in order: loading, error with retry, unavailable, and otherwise the course.
 * CourseContent then builds one LazyColumn: a block of course facts, followed by grading,
 * literature and checklist sections, each added only when its list is not empty, and each headed
 * through the LazyListScope.header helper.
 */
package io.talvatia.app.ui.syllabus

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import io.talvatia.app.R
import io.talvatia.app.data.SyllabusCourse
import io.talvatia.app.ui.common.BackTitleRow
import io.talvatia.app.ui.common.Centered
import io.talvatia.app.ui.common.ErrorWithRetry

/** A subject's syllabus: course facts, exam, grading, literature and checklist; or that it is unavailable. */
@Composable
fun SyllabusScreen(subjectSlug: String, onBack: () -> Unit) {
    // The key includes the slug, so each subject keeps its own view model and its loaded course.
    val vm: SyllabusViewModel = viewModel(key = "syllabus-$subjectSlug") { SyllabusViewModel(subjectSlug) }
    val state by vm.ui.collectAsState()
    // The retry object is remembered per view model instance, so recompositions reuse it until the
    // view model changes.
    val retry = remember(vm) { SyllabusLoadFunction(vm) }

    Column(Modifier.fillMaxSize()) {
        BackTitleRow(stringResource(R.string.hub_syllabus), onBack, ComposableSingletonsSyllabusScreen.backIcon)
        when {
            state.loading -> Centered(ComposableSingletonsSyllabusScreen.loadingIndicator)
            // The errorRes `!!` relies on the value not changing between the check and the read,
            // because the delegated state cannot be smart-cast.
            state.errorRes != null -> ErrorWithRetry(state.errorRes!!, { retry() }, ComposableSingletonsSyllabusScreen.retryLabel)
            // The else branch below needs course to be non-null whenever no earlier case matches;
            // a null course there throws.
            state.isUnavailable -> Centered(ComposableSingletonsSyllabusScreen.unavailableLabel)
            else -> CourseContent(state.course!!)
        }
    }
}

@Composable
private fun CourseContent(course: SyllabusCourse) {
    // The muted colour is read once and shared by the term line and the points column.
    val muted = MaterialTheme.colorScheme.onSurfaceVariant
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        item(key = "course") {
            Column {
                Text(course.name, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                Text(course.term, color = muted)
                // ects, koordynator and egzamin are each optional and each takes its own line only
                // when present. The exam line is formatted from its data and godzina fields.
                course.ects?.let { Text(stringResource(R.string.syllabus_ects, it)) }
                course.koordynator?.let { Text(stringResource(R.string.syllabus_coordinator, it)) }
                course.egzamin?.let { Text(stringResource(R.string.syllabus_exam, it.data, it.godzina)) }
            }
        }
        // Each section header is added in the same condition as its items, so an empty list adds
        // neither the header nor the rows.
        if (course.zaliczenie.isNotEmpty()) {
            header("grading", R.string.syllabus_grading)
            // The zaliczenie items carry no key, so they are keyed by position; the same holds for
            // the literature and checklist items.
            items(course.zaliczenie) { grade ->
                Row(Modifier.fillMaxWidth()) {
                    // The component name takes the remaining width, which pushes the min–max
                    // points to the right edge.
                    Text(grade.skladowa, modifier = Modifier.weight(1f))
                    Text(stringResource(R.string.syllabus_points, grade.minPkt, grade.maxPkt), color = muted)
                }
            }
        }
        if (course.literatura.isNotEmpty()) {
            header("literature", R.string.syllabus_literature)
            // Each entry is shown as a bullet line, for example "• Item".
            items(course.literatura) { Text("• $it") }
        }
        if (course.checklist.isNotEmpty()) {
            header("checklist", R.string.syllabus_checklist)
            items(course.checklist) { Text("• $it") }
        }
    }
}

/**
 * Adds a keyed header item to the lazy list. The keys "grading", "literature" and "checklist" must
 * stay distinct from one another and from "course".
 */
private fun LazyListScope.header(key: String, titleRes: Int) = item(key = key) {
    Text(
        stringResource(titleRes),
        modifier = Modifier.padding(top = 12.dp),
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.SemiBold,
    )
}
