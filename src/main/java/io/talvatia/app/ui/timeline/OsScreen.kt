/*
 * Draws the semester timeline from the ui state of TimelineViewModel and reports every navigation
 * as a route string through onOpenScope. On entry, the screen asks the view model to refresh. A
 * top row with a calendar button is always shown. Below it, one state is chosen in a fixed order:
 * spinner, login needed, unavailable, error, data. With data, the nodes are split by their past
 * flag: PastNodeRow renders the past nodes, and FutureNodeCard renders the future ones as cards.
 * The expanded-card key is held in this screen and passed into the future items, so toggling one
 * card collapses the others.
 */
package io.talvatia.app.ui.timeline

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.talvatia.app.R
import io.talvatia.app.data.TimelineNode
import io.talvatia.app.data.daysFromToday
import io.talvatia.app.data.dueBySubject
import io.talvatia.app.data.dueTotal
import io.talvatia.app.data.gradeText
import io.talvatia.app.data.readinessFraction
import io.talvatia.app.ui.nav.Routes
import kotlin.math.roundToInt
import io.talvatia.app.ui.common.Centered
import io.talvatia.app.ui.common.ErrorWithRetry

/**
 * Oś — the semester timeline: semester figures, past nodes with grades, the today marker, then
 * future nodes as cards (one expanded at a time, with quiz / review / exam actions). A pinned
 * call-to-action above the list reviews the subject with the most due questions. [onOpenScope]
 * navigates to a route (the calendar, a subject's quiz, review or exam).
 */
@Composable
fun OsScreen(vm: TimelineViewModel, onOpenScope: (String) -> Unit) {
    // The view model is passed in rather than created here, so its state outlives this screen and
    // the caller controls its lifetime.
    val state by vm.ui.collectAsState()
    // Key of the one expanded future card, or null; ToggleExpandedKey switches it.
    val expandedKey = remember { mutableStateOf<String?>(null) }

    // Refresh the timeline on entry.
    LaunchedEffect(Unit) { vm.refresh() }

    // The title row lies outside the state switch, so the calendar stays reachable during loading
    // and after errors.
    Column(Modifier.fillMaxSize()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 8.dp, top = 20.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                stringResource(R.string.os_title),
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.Bold,
            )
            // Routes.CALENDAR is passed as it is; the caller does the navigation.
            TextButton(onClick = { onOpenScope(Routes.CALENDAR) }) {
                Icon(Icons.Filled.CalendarMonth, contentDescription = null)
                Spacer(Modifier.width(6.dp))
                Text(stringResource(R.string.os_open_calendar))
            }
        }

        // The data is copied into a local so the branches below can smart-cast it to non-null.
        val data = state.data
        when {
            // A refresh keeps the previous data on screen, so the spinner shows only without data.
            state.loading && data == null -> Centered {
                CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
            }
            // needsLogin and unavailable are checked before errorRes, so they win when both are
            // set.
            state.needsLogin -> Centered { Text(stringResource(R.string.os_needs_login)) }
            state.unavailable -> Centered { Text(stringResource(R.string.os_unavailable)) }
            state.errorRes != null -> ErrorWithRetry(state.errorRes!!, vm::refresh, ComposableSingletons.retryLabel)
            data != null -> {
                // The pinned target is recomputed only when data changes. It exists only when the
                // total due is above zero, and then it takes the first entry of dueBySubject.
                val topDue = remember(data) { if (data.dueTotal() > 0) data.dueBySubject().first() else null }
                if (topDue != null) {
                    Button(
                        onClick = { onOpenScope(Routes.review(topDue.slug)) },
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                        content = ComposableSingletons.duePinnedCtaLabel,
                    )
                }
                // Each node falls into exactly one of the two lists, and both keep the order of
                // data.nodes.
                val past = remember(data) { data.nodes.filter { it.past } }
                val future = remember(data) { data.nodes.filter { !it.past } }
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // The semester figures show only when the data carries a semester: ECTS
                    // passed, ECTS total and exams left, in that order.
                    data.semester?.let { s ->
                        item(key = "semester") {
                            Text(
                                stringResource(R.string.os_semester, s.ectsPassed, s.ectsTotal, s.examsLeft),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                    }
                    // When the list is empty, only the empty item is shown; the today marker
                    // appears only when there are nodes.
                    if (data.nodes.isEmpty()) {
                        item(key = "empty", content = ComposableSingletons.emptyTimelineItem)
                    } else {
                        // The key classes return Any?; LazyColumn takes non-null keys, which
                        // these always are.
                        val pastKey = PastItemKey({ i, n -> "past-${(n as TimelineNode).id}-$i" }, past)
                        // PastItemContent is given the whole past list, and is then called with
                        // the item scope and an index.
                        val pastContent = PastItemContent(past)
                        // The keys join the node id and the index. For example, id "n7" at index 0
                        // becomes "past-n7-0", so keys stay distinct even if two past nodes share
                        // an id.
                        items(count = past.size, key = { pastKey(it)!! }, contentType = PastItemType(past)) { index ->
                            pastContent(this, index)
                        }
                        // The today marker always sits between the two lists, even when one of
                        // them is empty.
                        item(key = "today") { TodayMarker() }
                        // The future keys follow the same pattern with the "future-" prefix, so a
                        // past and a future node with the same id never collide.
                        val futureKey = FutureItemKey({ i, n -> "future-${(n as TimelineNode).id}-$i" }, future)
                        // expandedKey is passed as the state object itself, so the future items
                        // can read and change the single expanded card.
                        val futureContent = FutureItemContent(future, onOpenScope, expandedKey)
                        items(count = future.size, key = { futureKey(it)!! }, contentType = FutureItemType(future)) { index ->
                            futureContent(this, index)
                        }
                    }
                }
            }
        }
    }
}

/** The "today" pill on a primary background, with a rule running to the right edge. */
@Composable
private fun TodayMarker() {
    // The pill keeps its own width, and the divider takes the rest of the row.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Surface(
            shape = RoundedCornerShape(50),
            color = MaterialTheme.colorScheme.primary,
            content = ComposableSingletons.todayMarker,
        )
        HorizontalDivider(Modifier.weight(1f), color = MaterialTheme.colorScheme.primary)
    }
}

/**
 * A future node: title, subject, days pill and readiness; a tap toggles it. Expanded, it offers
 * the subject's quiz, review and exam.
 */
@Composable
internal fun FutureNodeCard(node: TimelineNode, expanded: Boolean, onToggle: () -> Unit, onNavigate: (String) -> Unit) {
    // The day count is null when the node has no date, and then the pill is left out.
    val days = node.daysFromToday()
    Card(
        onClick = onToggle,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) {
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    // A blank title falls back to the subject name.
                    Text(
                        node.title.ifBlank { node.subjectName },
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.SemiBold,
                    )
                    if (node.subjectName.isNotBlank()) {
                        Text(
                            node.subjectName,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
                // A count of 3 picks the "in days" plural for the quantity 3 and also passes 3 as
                // the format argument. The Long is narrowed to Int for the resource call.
                if (days != null) {
                    Surface(shape = RoundedCornerShape(50), color = MaterialTheme.colorScheme.primary) {
                        // Zero days reads "today" instead of a plural.
                        Text(
                            text = if (days == 0L) stringResource(R.string.os_today_pill)
                            else pluralStringResource(R.plurals.os_in_days, days.toInt(), days.toInt()),
                            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                            color = MaterialTheme.colorScheme.onPrimary,
                            style = MaterialTheme.typography.labelMedium,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }
            }
            // The readiness block appears only when the node has readiness. The percent is
            // fraction times 100, rounded: a fraction of 0.456 shows 46.
            node.readiness?.let { r ->
                val fraction = readinessFraction(r.total)
                Spacer(Modifier.height(10.dp))
                Text(
                    stringResource(R.string.os_readiness, (fraction * 100).roundToInt()),
                    style = MaterialTheme.typography.labelMedium,
                )
                Spacer(Modifier.height(4.dp))
                // The bar and the percent use the same fraction, so they always agree.
                LinearProgressIndicator(progress = { fraction }, modifier = Modifier.fillMaxWidth())
            }
            // Actions need a subject; a node without one only expands.
            if (expanded && node.subjectSlug.isNotBlank()) {
                Spacer(Modifier.height(12.dp))
                // The three actions share the row width equally, and each one navigates to the
                // quiz, review or exam route of the node's subject.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The narrow horizontal padding keeps three button labels inside one row.
                    val padding = PaddingValues(horizontal = 8.dp)
                    FilledTonalButton(
                        onClick = { onNavigate(Routes.quiz(node.subjectSlug)) },
                        modifier = Modifier.weight(1f),
                        contentPadding = padding,
                        content = ComposableSingletons.quizActionLabel,
                    )
                    FilledTonalButton(
                        onClick = { onNavigate(Routes.review(node.subjectSlug)) },
                        modifier = Modifier.weight(1f),
                        contentPadding = padding,
                        content = ComposableSingletons.reviewActionLabel,
                    )
                    FilledTonalButton(
                        onClick = { onNavigate(Routes.exam(node.subjectSlug)) },
                        modifier = Modifier.weight(1f),
                        contentPadding = padding,
                        content = ComposableSingletons.examActionLabel,
                    )
                }
            }
        }
    }
}

/** A past node: title and subject, with the grade on the right when there is one. */
@Composable
internal fun PastNodeRow(node: TimelineNode) {
    // gradeText yields null when there is nothing to show, and then the grade column is left out.
    val grade = node.gradeText()
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The title column takes the remaining width, so the grade stays pinned to the right edge.
        Column(Modifier.weight(1f)) {
            Text(node.title.ifBlank { node.subjectName }, style = MaterialTheme.typography.bodyMedium)
            if (node.subjectName.isNotBlank()) {
                Text(
                    node.subjectName,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        // The grade is formatted through os_grade rather than shown as raw text.
        if (grade != null) {
            Text(
                stringResource(R.string.os_grade, grade),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.labelLarge,
            )
        }
    }
}
