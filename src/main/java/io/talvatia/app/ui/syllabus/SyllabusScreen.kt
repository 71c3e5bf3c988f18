package io.talvatia.app.ui.syllabus

import androidx.compose.runtime.Composable


/** TODO */
@Composable
fun SyllabusScreen(subjectSlug: String, onBack: () -> Unit) {
}
