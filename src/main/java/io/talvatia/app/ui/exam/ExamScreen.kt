package io.talvatia.app.ui.exam

import androidx.compose.runtime.Composable


/** TODO */
@Composable
fun ExamScreen(subjectSlug: String, onBack: () -> Unit) {
}
