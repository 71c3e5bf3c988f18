/*
 * Runs a timed mock exam for one subject from an ExamViewModel's state. The header shows the back
 * button and, while a question is active, an m:ss countdown. Below it the screen shows exactly one
 * of loading, error, empty, the finished score with restart and back, or the current question.
 * Picking an option only marks it as selected and passes its correctness to the view model; next
 * is enabled only after a pick.
 */
package io.talvatia.app.ui.exam

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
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
import io.talvatia.app.ui.quiz.CenteredMessage
import io.talvatia.app.ui.quiz.ErrorView
import io.talvatia.app.ui.quiz.OptionRow
import io.talvatia.app.ui.quiz.OptionStatus
import io.talvatia.app.ui.quiz.optionsFor

/**
 * Timed mock exam over [subjectSlug]: a countdown for the whole set, one question at a time with
 * no feedback, then the score in percent with restart and back.
 */
@Composable
fun ExamScreen(subjectSlug: String, onBack: () -> Unit) {
  // Keyed per subject, so each subject gets its own view model, and reopening a subject under the
  // same owner reuses that instance and its progress.
  val vm: ExamViewModel = viewModel(key = "exam-$subjectSlug") { ExamViewModel(subjectSlug) }
  val state by vm.ui.collectAsState()

  Column(Modifier.fillMaxSize()) {
    Row(
      modifier = Modifier.fillMaxWidth().padding(end = 16.dp),
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.SpaceBetween,
    ) {
      IconButton(onClick = onBack, content = ComposableSingletonsExamScreen.backIcon)
      // The timer is shown only while a question is active and the exam is not finished.
      if (state.current != null && !state.finished) {
        // For example, 125 seconds shows as "2:05": 125 / 60 = 2, and 125 % 60 = 5, padded to two
        // digits.
        Text(
          "%d:%02d".format(state.remainingSeconds / 60, state.remainingSeconds % 60),
          style = MaterialTheme.typography.titleMedium,
          fontWeight = FontWeight.Bold,
        )
      }
    }
    val question = state.current
    // Order sets priority: finished is checked before the current question, so the score shows
    // even if a current question is still set.
    when {
      state.loading -> CenteredMessage(stringResource(R.string.quiz_loading), showSpinner = true)
      // The error view offers both a retry, which calls vm.load, and a way back out of the exam.
      state.errorRes != null -> ErrorView(state.errorRes!!, onRetry = vm::load, onBack = onBack)
      state.isEmpty -> CenteredMessage(stringResource(R.string.quiz_empty))
      state.finished -> Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
      ) {
        // The score is shown in percent through the exam_result string resource.
        Text(
          stringResource(R.string.exam_result, state.percent),
          style = MaterialTheme.typography.headlineSmall,
          fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(16.dp))
        Button(onClick = vm::restart, content = ComposableSingletonsExamScreen.restartLabel)
        Spacer(Modifier.height(8.dp))
        OutlinedButton(onClick = onBack, content = ComposableSingletonsExamScreen.backToSubjectsLabel)
      }
      question != null -> Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
      ) {
        // index is zero-based, so the first of 20 questions shows 1 and 20.
        Text(
          stringResource(R.string.quiz_progress, state.index + 1, state.total),
          style = MaterialTheme.typography.labelLarge,
        )
        Text(question.question, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold)
        // No right/wrong is revealed during the exam; the pick stays Selected until next.
        optionsFor(question).forEach { option ->
          OptionRow(
            option.label,
            option.text,
            if (option.key == state.selectedKey) OptionStatus.Selected else OptionStatus.Neutral,
            enabled = true,
          ) { vm.select(option.key, option.isCorrect) }
        }
        // Next stays disabled until an option is selected, so a question cannot be skipped.
        Button(
          onClick = vm::next,
          enabled = state.selectedKey != null,
          modifier = Modifier.fillMaxWidth(),
        ) { Text(stringResource(R.string.quiz_next)) }
        // A bottom spacer so the button does not sit on the scroll end.
        Spacer(Modifier.height(16.dp))
      }
    }
  }
}
