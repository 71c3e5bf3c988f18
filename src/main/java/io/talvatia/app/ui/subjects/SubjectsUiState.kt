/*
 * Subjects screen state, which starts as loading with no subjects until SubjectsViewModel
 * publishes a result.
 */
package io.talvatia.app.ui.subjects

data class SubjectsUiState(val loading: Boolean = true, val subjects: List<Subject> = emptyList())
