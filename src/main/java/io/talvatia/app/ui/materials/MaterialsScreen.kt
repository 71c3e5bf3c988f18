package io.talvatia.app.ui.materials

import androidx.compose.runtime.Composable


/** TODO */
@Composable
fun MaterialsScreen(subjectSlug: String, onBack: () -> Unit) {
}
