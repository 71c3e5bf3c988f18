/*
 * Reads three state flows (its own DzisViewModel, a SubjectsViewModel and the caller's
 * TimelineViewModel) and derives the due list, total due count, nearest exam and continue target
 * from them as it composes. The private composables below only render and report taps. Each tap
 * goes back up as a route string to onNavigate or a tab route to onOpenTab, so nothing here
 * navigates by itself. SignalCard is the shared layout behind the due, exam, continue and
 * assistant cards, with CountPill and DaysPill as trailing badges. The only local state is the
 * flag that shows the subject picker sheet.
 */
package io.talvatia.app.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Replay
import androidx.compose.material.icons.filled.SmartToy
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import io.talvatia.app.R
import io.talvatia.app.core.LastActivityStore
import io.talvatia.app.data.LeaderboardStats
import io.talvatia.app.data.SubjectDue
import io.talvatia.app.data.TimelineNode
import io.talvatia.app.data.daysFromToday
import io.talvatia.app.data.dueBySubject
import io.talvatia.app.data.nearestFutureNode
import io.talvatia.app.ui.common.SubjectPickerSheet
import io.talvatia.app.ui.nav.Routes
import io.talvatia.app.ui.subjects.Subject
import io.talvatia.app.ui.subjects.SubjectsViewModel
import io.talvatia.app.ui.theme.BrandPrimary
import io.talvatia.app.ui.theme.BrandPrimaryDark
import io.talvatia.app.ui.timeline.TimelineViewModel

/**
 * Dzis — the daily home screen, one scroll:
 *
 *   1. Title + streak + XP chip header.
 *   2. Hero CTA — reviews the first subject with due items, or opens the
 *      SubjectPickerSheet to start a quiz when nothing is due.
 *   3. Due reviews — up to four "due by subject" signal cards, each jumping to Review.
 *   4. Nearest upcoming exam signal card — only when the timeline has one, tapped
 *      to switch to the "os" tab via [onOpenTab].
 *   5. "Continue" card — the user's most recent study session (if any).
 *   6. Compact assistant strip — tapping switches to the "asystent" tab via [onOpenTab].
 *   7. Subject chips — each opens the subject's hub.
 *
 * Due counts and the nearest exam come from [TimelineViewModel]; streak/XP
 * and "Continue" come from [DzisViewModel]; the subject list from
 * [SubjectsViewModel].
 */
@Composable
fun DzisScreen(
    timelineViewModel: TimelineViewModel,
    onNavigate: (String) -> Unit,
    onOpenTab: (String) -> Unit,
) {
    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so these two
    // survive recomposition, while the timeline model is passed in and so is scoped by the caller.
    val dzisModel: DzisViewModel = viewModel()
    val subjectsModel: SubjectsViewModel = viewModel()
    // Each collectAsState subscription recomposes the screen whenever its flow emits, and the
    // three are independent, so a new subjects list alone still updates the chips, the picker and
    // the continue card's name.
    val dzis by dzisModel.ui.collectAsState()
    val subjectsState by subjectsModel.ui.collectAsState()
    val timeline by timelineViewModel.ui.collectAsState()

    // Local picker-sheet state.
    var pickerOpen by remember { mutableStateOf(false) }

    // Refresh the last activity and the timeline on entry.
    LaunchedEffect(Unit) {
        // Keyed on Unit, this effect runs once when the screen enters composition, not on each
        // recomposition; both calls run in the same coroutine, so the timeline refresh starts only
        // after refreshLastActivity returns.
        dzisModel.refreshLastActivity()
        timelineViewModel.refresh()
    }

    // Timeline data may be null before its first load; the derived values then fall back to an
    // empty list and null, so the header, hero, assistant strip and chips still render.
    val data = timeline.data
    // remember(data) recomputes only when data changes, so unrelated recompositions such as
    // toggling the picker do not regroup the due items.
    val dueBySubject = remember(data) { data?.dueBySubject() ?: emptyList() }
    // The total covers every subject, not only the four cards shown: five subjects with 3 due each
    // give 15 in the hero subtitle while just four due cards appear.
    val totalDue = dueBySubject.sumOf { it.count }
    val nextExam = remember(data) { data?.nearestFutureNode() }
    // Not remembered, so it is resolved again on every recomposition; the work is one when and one
    // scan of the subjects list.
    val continueCard = continueEntry(dzis, subjectsState.subjects)

    // Every item carries a stable key, so item state and scroll position are kept when optional
    // cards appear or disappear between refreshes.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // ── 1. Header: title + streak + XP chip ───────────────────────────
        item(key = "header") {
            DzisHeader(stats = dzis.stats)
        }

        // ── 2. Hero CTA ───────────────────────────────────────────────────
        item(key = "hero") {
            // The hero acts on the first entry of the current dueBySubject list: if any subject
            // has due items it opens that subject's review, otherwise it opens the picker so a
            // quiz can be started instead.
            HeroCard(
                totalDue = totalDue,
                onClick = {
                    val top = dueBySubject.firstOrNull()
                    if (top != null) onNavigate(Routes.review(top.slug)) else pickerOpen = true
                },
            )
        }

        // ── 3. Due reviews by subject ─────────────────────────────────────
        items(
            items = dueBySubject.take(4),
            key = { "due-${it.slug}" },
        ) { due ->
            DueCard(
                due = due,
                onClick = { onNavigate(Routes.review(due.slug)) },
            )
        }

        // ── 4. Nearest upcoming exam signal card ──────────────────────────
        if (nextExam != null) {
            // The "exam" key exists only while nextExam is non-null, so the card comes and goes
            // without disturbing the keyed items around it.
            item(key = "exam") {
                ExamCard(
                    node = nextExam,
                    onClick = { onOpenTab(Routes.OS) },
                )
            }
        }

        // ── 5. "Continue" card ────────────────────────────────────────────
        if (continueCard != null) {
            // continueCard is a non-null local inside this branch, so the click lambda can read
            // its route without another null check.
            item(key = "continue") {
                ContinueCard(
                    entry = continueCard,
                    onClick = { onNavigate(continueCard.route) },
                )
            }
        }

        // ── 6. Compact assistant strip ────────────────────────────────────
        item(key = "assistant") {
            AssistantStrip(onClick = { onOpenTab(Routes.ASYSTENT) })
        }

        // ── 7. Subject chips ──────────────────────────────────────────────
        item(key = "chips") {
            // The hub route needs both the slug and the display name, so the whole Subject is
            // passed to onPick.
            SubjectChips(
                subjects = subjectsState.subjects,
                onPick = { onNavigate(Routes.hub(it.slug, it.name)) },
            )
        }
    }

    // The sheet sits outside the LazyColumn, so it is not tied to any list item's scroll or
    // lifetime; picking a subject first clears pickerOpen and then opens that subject's quiz,
    // while dismissing only clears the flag.
    if (pickerOpen) {
        SubjectPickerSheet(
            title = stringResource(R.string.dzis_pick_subject),
            subjects = subjectsState.subjects,
            onPick = { subject ->
                pickerOpen = false
                onNavigate(Routes.quiz(subject.slug))
            },
            onDismiss = { pickerOpen = false },
        )
    }
}

// ── Header ────────────────────────────────────────────────────────────────

@Composable
private fun DzisHeader(stats: LeaderboardStats?) {
    Column(modifier = Modifier.padding(vertical = 4.dp)) {
        Text(
            text = stringResource(R.string.dzis_title),
            style = MaterialTheme.typography.headlineMedium,
            fontWeight = FontWeight.Bold,
        )
        // The chip row and the spacer above it appear only when stats exist and at least one value
        // is positive: streak 0 with XP 40 shows only the XP chip, and with both at zero the title
        // stands alone.
        if (stats != null && (stats.currentStreak > 0 || stats.xp > 0)) {
            Spacer(Modifier.height(10.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                if (stats.currentStreak > 0) {
                    // The streak is passed twice, once as the quantity that picks the plural form
                    // and once as the format argument.
                    StatChip(
                        icon = Icons.Filled.LocalFireDepartment,
                        text = pluralStringResource(
                            R.plurals.dzis_streak_days,
                            stats.currentStreak,
                            stats.currentStreak,
                        ),
                    )
                }
                if (stats.xp > 0) {
                    StatChip(
                        icon = Icons.Filled.Bolt,
                        text = stringResource(R.string.dzis_xp_chip, stats.xp),
                    )
                }
            }
        }
    }
}

/**
 * Draws an icon and a label in a pill; RoundedCornerShape(50) is a percentage, so the ends stay
 * fully round at any height, and the icon has no content description because the text carries the
 * meaning.
 */
@Composable
private fun StatChip(icon: ImageVector, text: String) {
    Surface(
        shape = RoundedCornerShape(50),
        color = MaterialTheme.colorScheme.surface,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = MaterialTheme.colorScheme.primary,
            )
            Spacer(Modifier.width(6.dp))
            Text(
                text = text,
                style = MaterialTheme.typography.labelMedium,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

// ── Hero CTA ──────────────────────────────────────────────────────────────

@Composable
private fun HeroCard(totalDue: Int, onClick: () -> Unit) {
    // Modifier order matters here: clip comes before background so the gradient follows the 20 dp
    // corners, and clickable comes before padding so the padded area is tappable too.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(
                Brush.linearGradient(
                    listOf(BrandPrimary, BrandPrimaryDark),
                ),
            )
            .clickable(onClick = onClick)
            .padding(20.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = stringResource(R.string.dzis_hero_title),
                    color = Color.White,
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold,
                )
                Spacer(Modifier.height(4.dp))
                // A total of zero shows the fresh subtitle; any positive total uses the plural
                // resource, with totalDue as both the quantity and the format argument.
                Text(
                    text = if (totalDue > 0) {
                        pluralStringResource(
                            R.plurals.dzis_hero_due_subtitle,
                            totalDue,
                            totalDue,
                        )
                    } else {
                        stringResource(R.string.dzis_hero_fresh_subtitle)
                    },
                    color = Color.White.copy(alpha = 0.9f),
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            Spacer(Modifier.width(12.dp))
            // A 48 dp translucent white circle holding the play icon is only a visual cue; the tap
            // is handled by the outer Box.
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.2f)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Filled.PlayArrow,
                    contentDescription = null,
                    tint = Color.White,
                )
            }
        }
    }
}

// ── Signal cards ──────────────────────────────────────────────────────────

/** A tonal card: leading icon block, the subtitle as a small label above the title, optional trailing content. */
@Composable
private fun SignalCard(
    icon: ImageVector,
    title: String,
    subtitle: String,
    onClick: () -> Unit,
    trailing: @Composable () -> Unit = {},
) {
    // Passing onClick to the Material3 Card makes the whole card one click target.
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(MaterialTheme.colorScheme.primary),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    tint = Color.White,
                )
            }
            Spacer(Modifier.width(14.dp))
            // weight(1f) gives the text column all remaining width, which pushes the trailing
            // content to the end of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = subtitle,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Text(
                    text = title,
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            // This spacer is added even when trailing is the default empty lambda, so cards
            // without a badge still keep an 8 dp gap at the end.
            Spacer(Modifier.width(8.dp))
            trailing()
        }
    }
}

/**
 * Shows the subject's name as the title and its due count as a trailing badge under the shared due
 * label.
 */
@Composable
private fun DueCard(due: SubjectDue, onClick: () -> Unit) {
    SignalCard(
        icon = Icons.Filled.Replay,
        title = due.name,
        subtitle = stringResource(R.string.dzis_due_card_title),
        onClick = onClick,
        trailing = { CountPill(count = due.count) },
    )
}

@Composable
private fun ExamCard(node: TimelineNode, onClick: () -> Unit) {
    // daysFromToday can return null, and the card is then shown without a days pill.
    val days = node.daysFromToday()
    // A blank title, whether empty or whitespace only, falls back to the subject name.
    SignalCard(
        icon = Icons.Filled.Event,
        title = node.title.ifBlank { node.subjectName },
        subtitle = stringResource(R.string.dzis_exam_card_title),
        onClick = onClick,
        trailing = { if (days != null) DaysPill(days = days) },
    )
}

/**
 * The subtitle nests two lookups: the mode label is resolved first and then put into the continue
 * subtitle's format string.
 */
@Composable
private fun ContinueCard(entry: ContinueEntry, onClick: () -> Unit) {
    SignalCard(
        icon = Icons.Filled.PlayArrow,
        title = entry.subjectName,
        subtitle = stringResource(
            R.string.dzis_continue_subtitle,
            stringResource(entry.modeLabelRes),
        ),
        onClick = onClick,
    )
}

// ── Assistant strip ───────────────────────────────────────────────────────

/** Compact — one signal card as the entry to the assistant. */
@Composable
private fun AssistantStrip(onClick: () -> Unit) {
    SignalCard(
        icon = Icons.Filled.SmartToy,
        title = stringResource(R.string.dzis_ask_assistant),
        subtitle = stringResource(R.string.dzis_ask_assistant_hint),
        onClick = onClick,
    )
}

// ── Pills ─────────────────────────────────────────────────────────────────

@Composable
private fun CountPill(count: Int) {
    Surface(
        shape = RoundedCornerShape(50),
        color = MaterialTheme.colorScheme.primary,
    ) {
        // Counts above 99 are capped to keep the pill narrow: 150 shows "99+", while 99 shows
        // "99".
        Text(
            text = if (count > 99) "99+" else count.toString(),
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
            color = MaterialTheme.colorScheme.onPrimary,
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * Colours follow the day count: up to 7 days, today included, uses the primary colour, and 8 or
 * more uses the muted surfaceVariant.
 */
@Composable
private fun DaysPill(days: Long) {
    val soon = days <= 7
    Surface(
        shape = RoundedCornerShape(50),
        color = if (soon) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant,
    ) {
        // Zero days shows the today label; otherwise the Long is narrowed to Int for the plural
        // lookup, so 3 picks the form for three days.
        Text(
            text = if (days == 0L) stringResource(R.string.os_today_pill)
            else pluralStringResource(R.plurals.os_in_days, days.toInt(), days.toInt()),
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
            color = if (soon) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

// ── Subject chips ─────────────────────────────────────────────────────────

@Composable
private fun SubjectChips(subjects: List<Subject>, onPick: (Subject) -> Unit) {
    Column {
        Text(
            text = stringResource(R.string.dzis_subjects_header),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(Modifier.height(8.dp))
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Chip keys are subject slugs, which must be unique in the list because lazy-list keys
            // must be unique.
            items(subjects, key = { it.slug }) { subject ->
                SubjectChip(subject, onPick)
            }
        }
    }
}

// ── "Continue" resolution ─────────────────────────────────────────────────

/**
 * Map the last recorded session to a one-tap "continue" target + the
 * subject's display name (from the subjects list; falls back to the slug).
 * Modes "community", "review", "exam", "quiz" and "wrong" map to their own
 * routes; unknown modes return null.
 */
private fun continueEntry(state: DzisUiState, subjects: List<Subject>): ContinueEntry? {
    // With no recorded activity the function returns null, and DzisScreen then leaves out the
    // continue card.
    val la = state.lastActivity ?: return null
    // The when yields a Pair that is split into the route and the label resource; the return in
    // the else branch leaves the whole function, not just the when.
    val (route, label) = when (la.mode) {
        LastActivityStore.MODE_COMMUNITY ->
            Routes.community(la.slug) to R.string.dzis_continue_mode_community
        LastActivityStore.MODE_REVIEW -> Routes.review(la.slug) to R.string.dzis_continue_mode_review
        LastActivityStore.MODE_EXAM -> Routes.exam(la.slug) to R.string.dzis_continue_mode_exam
        LastActivityStore.MODE_QUIZ -> Routes.quiz(la.slug) to R.string.dzis_continue_mode_quiz
        LastActivityStore.MODE_WRONG -> Routes.wrong(la.slug) to R.string.dzis_continue_mode_wrong
        else -> return null
    }
    // Matching is on slug and takes the first subject found; while the subjects list is still
    // empty, the slug itself becomes the card's title.
    val name = subjects.firstOrNull { it.slug == la.slug }?.name ?: la.slug
    return ContinueEntry(route = route, modeLabelRes = label, subjectName = name)
}
