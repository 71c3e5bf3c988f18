/*
 * Runs one quiz session by rendering QuizViewModel state. The view model owns the session: it
 * loads the questions, records the answers through answer, moves on with next, and starts over
 * with restart. The screen only picks what to show, in a fixed order: loading, error, empty,
 * finished, then the current question. QuestionContent draws the question, colours the options
 * once one is picked, and shows the verdict, the explanation and the next button.
 */
package io.talvatia.app.ui.quiz

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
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
import io.talvatia.app.data.Question
import io.talvatia.app.ui.theme.CorrectGreen
import io.talvatia.app.ui.theme.WrongRed

/**
 * One quiz session over [subjectSlug] in [mode]: a question at a time with correct/wrong feedback
 * and the explanation, then the result with restart and back.
 */
@Composable
fun QuizScreen(subjectSlug: String, mode: QuizMode = QuizMode.Practice, onBack: () -> Unit) {
    // The key combines slug and mode, so practice and other modes of the same subject keep
    // separate sessions, while revisiting the same pair resumes the existing one.
    val vm: QuizViewModel = viewModel(key = "quiz-$subjectSlug-$mode") { QuizViewModel(subjectSlug, mode) }
    val state by vm.ui.collectAsState()

    Column(Modifier.fillMaxSize()) {
        // The back button stays above every state, including loading and error.
        IconButton(onClick = onBack, content = ComposableSingletonsQuizScreen.backIcon)
        // This is read once so that the last branch can smart-cast a local, which the delegated
        // state property does not allow.
        val question = state.current
        when {
            // The order of branches matters: finished is tested before the question, so a finished
            // session shows its result even if current is still set. If no branch matches, only
            // the back button appears.
            state.loading -> CenteredMessage(stringResource(R.string.quiz_loading), showSpinner = true)
            // Also carries the login-required messages of the signed-in modes.
            state.errorRes != null -> ErrorView(state.errorRes!!, onRetry = vm::load, onBack = onBack)
            // The retry button here calls load, the same call as in the error view.
            state.isEmpty -> Column(
                modifier = Modifier.fillMaxSize().padding(24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(stringResource(R.string.quiz_empty), style = MaterialTheme.typography.bodyLarge)
                Spacer(Modifier.height(16.dp))
                Button(onClick = vm::load, content = ComposableSingletonsQuizComponents.retryLabel)
                Spacer(Modifier.height(8.dp))
                OutlinedButton(onClick = onBack, content = ComposableSingletonsQuizComponents.backToSubjectsLabel)
            }
            state.finished -> Column(
                modifier = Modifier.fillMaxSize().padding(24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // For example, 7 correct out of 10 is formatted from correctCount 7 and total 10.
                Text(
                    stringResource(R.string.quiz_result, state.correctCount, state.total),
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold,
                )
                Spacer(Modifier.height(16.dp))
                Button(onClick = vm::restart, content = ComposableSingletonsQuizScreen.restartLabel)
                Spacer(Modifier.height(8.dp))
                OutlinedButton(onClick = onBack, content = ComposableSingletonsQuizScreen.backToSubjectsLabel)
            }
            // onAnswer receives the option key and whether it is correct, so the view model can
            // record both the pick and the verdict.
            question != null -> QuestionContent(state, question, onAnswer = vm::answer, onNext = vm::next)
        }
    }
}

/**
 * Lays out one question in a scrollable column. Its input is the state of the whole session,
 * because the progress, the answered flag and the picked key all come from that state.
 */
@Composable
private fun QuestionContent(
    state: QuizUiState,
    question: Question,
    onAnswer: (String, Boolean) -> Unit,
    onNext: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // index is zero-based, so for index 2 of total 10 the text reads 3 of 10 and the bar is at
        // 0.3.
        Text(
            stringResource(R.string.quiz_progress, state.index + 1, state.total),
            style = MaterialTheme.typography.labelLarge,
        )
        LinearProgressIndicator(
            progress = { (state.index + 1f) / state.total },
            modifier = Modifier.fillMaxWidth(),
        )
        // `image` is only a URL and the app has no image loader, so it is not shown.
        Text(question.question, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold)
        // optionsFor decides the order and the labels of the options; each option carries its own
        // key, label, text and isCorrect.
        optionsFor(question).forEach { option ->
            // Once answered, the correct option is marked and so is a wrong pick; the rest stay neutral.
            val status = when {
                // Until an answer is picked, every option is neutral.
                !state.answered -> OptionStatus.Neutral
                option.isCorrect -> OptionStatus.Correct
                // For example, if the pick is B and C is correct, C turns correct, B turns wrong,
                // and the rest stay neutral.
                option.key == state.pickedKey -> OptionStatus.Wrong
                else -> OptionStatus.Neutral
            }
            // The rows are disabled once answered, so a second tap cannot record another answer.
            OptionRow(option.label, option.text, status, enabled = !state.answered) {
                onAnswer(option.key, option.isCorrect)
            }
        }
        if (state.answered) {
            // A null wasCorrect counts as wrong here.
            val correct = state.wasCorrect == true
            Text(
                stringResource(if (correct) R.string.quiz_correct else R.string.quiz_wrong),
                color = if (correct) CorrectGreen else WrongRed,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
            )
            // The explanation appears only when the question has one, and only after an answer has
            // been given.
            question.explanation?.let { Text(stringResource(R.string.quiz_explanation, it)) }
            // The next button exists only in the answered state, so the user cannot skip a
            // question without answering it.
            Button(onClick = onNext, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.quiz_next)) }
        }
        // The trailing spacer keeps the last button clear of the bottom edge when the column
        // scrolls.
        Spacer(Modifier.height(16.dp))
    }
}
