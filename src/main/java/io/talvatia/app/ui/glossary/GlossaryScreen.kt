package io.talvatia.app.ui.glossary

import androidx.compose.runtime.Composable


/** TODO */
@Composable
fun GlossaryScreen(subjectSlug: String, onBack: () -> Unit) {
}
