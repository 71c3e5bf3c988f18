package io.talvatia.app.ui.quiz

import androidx.compose.runtime.Composable


/** TODO */
@Composable
fun QuizScreen(subjectSlug: String, mode: QuizMode = QuizMode.Practice, onBack: () -> Unit) {
}
