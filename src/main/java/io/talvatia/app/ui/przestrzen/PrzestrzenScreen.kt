/*
 * Renders the study hub tab as a scrolling list of five cards and sends each tap either straight
 * to a route or through a subject picker first. The Subjects, Ranking and Stats cards call
 * onNavigate at once. The Materials and Questions cards only set the local picker state, which
 * makes the bottom sheet appear below the list. The sheet lists subjects from the
 * SubjectsViewModel's ui state. A pick clears picker, builds a route from the chosen subject and
 * hands it to onNavigate, while dismissing just clears picker.
 */
package io.talvatia.app.ui.przestrzen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.QueryStats
import androidx.compose.material.icons.filled.School
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import io.talvatia.app.R
import io.talvatia.app.ui.common.HubRowCard
import io.talvatia.app.ui.common.SubjectPickerSheet
import io.talvatia.app.ui.nav.Routes
import io.talvatia.app.ui.subjects.SubjectsViewModel

/** Zakładka „Przestrzeń" — punkt startowy do nauki. */
@Composable
fun PrzestrzenScreen(onNavigate: (String) -> Unit) {

    // Only the picker sheet reads this view model's subjects; none of the list rows depend on it.
    val subjectsVm: SubjectsViewModel = viewModel()
    // Collecting as state recomposes this screen whenever ui emits, so an open sheet shows an
    // updated subject list without being reopened.
    val state by subjectsVm.ui.collectAsState()

    // ── Logika zakresu (selektor) ────────────────────────────────────
    //   null  = sheet zamknięty
    //   coś   = sheet otwarty, czekamy na wybór przedmiotu
    // Obsługujemy TYLKO dwa wiersze: materiały i pytania.
    // „Przedmioty", „Ranking" i „Statystyki" przechodzą prosto.
    var picker by remember { mutableStateOf<PickerTarget?>(null) }

    // Every item has a fixed key, so Compose keeps each row's item state attached to the right row
    // if rows are added or reordered.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item(key = "header") {
            Text(
                text = "Znajdź swoje miejsce do nauki",
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(vertical = 8.dp),
            )
        }

        item(key = "subjects") {
            HubRowCard(
                icon = Icons.Filled.School,
                title = stringResource(R.string.przestrzen_subjects),
                hint = stringResource(R.string.przestrzen_subjects_hint),
                onClick = { onNavigate(Routes.SUBJECTS) },
            )
        }

        // Opens the sheet instead of navigating, because the materials route needs a subject's
        // slug and name, which only a pick supplies.
        item(key = "materials") {
            HubRowCard(
                icon = Icons.AutoMirrored.Filled.MenuBook,
                title = stringResource(R.string.przestrzen_materials),
                hint = stringResource(R.string.przestrzen_materials_hint),
                onClick = { picker = PickerTarget.Materials },
            )
        }

        // Uses the same sheet flow; the questions route needs only the chosen subject's slug.
        item(key = "questions") {
            HubRowCard(
                icon = Icons.Filled.Forum,
                title = stringResource(R.string.przestrzen_questions),
                hint = stringResource(R.string.przestrzen_questions_hint),
                onClick = { picker = PickerTarget.Questions },
            )
        }

        item(key = "ranking") {
            HubRowCard(
                icon = Icons.Filled.EmojiEvents,
                title = stringResource(R.string.przestrzen_ranking),
                hint = stringResource(R.string.przestrzen_ranking_hint),
                onClick = { onNavigate(Routes.LEADERBOARD) },
            )
        }

        // The stats row leads to the profile route, not to a separate stats route.
        item(key = "stats") {
            HubRowCard(
                icon = Icons.Filled.QueryStats,
                title = stringResource(R.string.przestrzen_stats),
                hint = stringResource(R.string.przestrzen_stats_hint),
                onClick = { onNavigate(Routes.PROFILE) },
            )
        }
    }

    // ── SubjectPickerSheet — selektor przedmiotu
    //    (wspólny `common/SubjectPickerSheet`). Wspólny dla obu dróg.
    picker?.let { target ->
        val title = stringResource(
            when (target) {
                PickerTarget.Materials -> R.string.przestrzen_materials
                PickerTarget.Questions -> R.string.przestrzen_questions
            },
        )
        // Remembering the lambda keeps one onDismiss instance across recompositions of this block.
        // It only resets picker, so it needs no key.
        val dismiss = remember {
            {
                picker = null
            }
        }
        // The sheet is composed only while picker is non-null. In onPick, picker is cleared before
        // onNavigate, so the sheet closes whatever the navigation does.
        SubjectPickerSheet(
            title = title,
            subjects = state.subjects,
            onPick = { subject ->
                picker = null
                val route = when (target) {
                    // Example: for a subject with slug "bio", Materials calls Routes.hub with both
                    // the slug and the name, while Questions calls Routes.community("bio") with
                    // the slug alone.
                    PickerTarget.Materials -> Routes.hub(subject.slug, subject.name)
                    PickerTarget.Questions -> Routes.community(subject.slug)
                }
                onNavigate(route)
            },
            onDismiss = dismiss,
        )
    }
}
