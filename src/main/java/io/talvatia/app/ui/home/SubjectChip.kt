package io.talvatia.app.ui.home

import androidx.compose.material3.AssistChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import io.talvatia.app.ui.subjects.Subject

/** A chip with the subject's name; a tap hands the subject to [onPick]. */
@Composable
internal fun SubjectChip(subject: Subject, onPick: (Subject) -> Unit) {
    AssistChip(onClick = { onPick(subject) }, label = { Text(subject.name) })
}
