/*
 * Lists the learning modes as tappable cards under a header and turns a tap into a two-step
 * choice. The tapped mode is held in pendingTarget, which makes a subject picker sheet appear.
 * Picking a subject clears it and hands onNavigate the route built from the mode and that
 * subject's slug, while dismissing only clears it. The subject list comes from the ui state of
 * SubjectsViewModel.
 */
package io.talvatia.app.ui.nauka

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import io.talvatia.app.ui.common.HubRowCard
import io.talvatia.app.ui.common.SubjectPickerSheet
import io.talvatia.app.ui.nav.Routes
import io.talvatia.app.ui.subjects.SubjectsViewModel

/**
 * "Nauka" — the learning hub. Each row opens the subject picker, then routes
 * into the per-subject screens (quiz, review, exam, wrong answers, glossary).
 */
@Composable
fun NaukaScreen(onNavigate: (String) -> Unit) {
  val model: SubjectsViewModel = viewModel()
  val state by model.ui.collectAsState()
  // Null means no sheet is open; it is remembered across recompositions so the chosen mode lasts
  // until a subject is picked or the sheet is dismissed.
  var pendingTarget by remember { mutableStateOf<NaukaTarget?>(null) }

  LazyColumn(
    modifier = Modifier.fillMaxSize(),
    contentPadding = PaddingValues(16.dp),
    verticalArrangement = Arrangement.spacedBy(12.dp),
  ) {
    item(key = "header") { NaukaHeader() }
    // Keyed by enum name, so each card keeps a stable identity.
    items(NaukaTarget.entries, key = { it.name }) { target ->
      HubRowCard(
        icon = target.icon,
        title = stringResource(target.titleRes),
        hint = stringResource(target.hintRes),
        onClick = remember(target) { { pendingTarget = target } },
      )
    }
  }

  pendingTarget?.let { target ->
    SubjectPickerSheet(
      title = stringResource(target.titleRes),
      subjects = state.subjects,
      onPick = remember(onNavigate, target) {
        { subject ->
          pendingTarget = null
          // The sheet is closed before navigating; for example, picking a subject with slug x
          // under Exam closes it and sends Routes.exam(x).
          onNavigate(target.route(subject.slug))
        }
      },
      onDismiss = remember { { pendingTarget = null } },
    )
  }
}

/**
 * The when must cover every entry, so a new NaukaTarget will not compile until it is given a route
 * here.
 */
private fun NaukaTarget.route(slug: String): String = when (this) {
  NaukaTarget.Quiz -> Routes.quiz(slug)
  NaukaTarget.Review -> Routes.review(slug)
  NaukaTarget.Exam -> Routes.exam(slug)
  NaukaTarget.Wrong -> Routes.wrong(slug)
  NaukaTarget.Glossary -> Routes.glossary(slug)
}
