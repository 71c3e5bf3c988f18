/*
 * Hardcoded subjects, each a slug and a display name, used by SubjectsViewModel when fetching
 * fails or returns nothing.
 */
package io.talvatia.app.ui.subjects

/**
 * The list order is kept as is: unlike fetched subjects, the fallback is not sorted by position.
 */
val SUBJECTS: List<Subject> = listOf(
    Subject("wprowadzenie", "Wprowadzenie do psychologii"),
    Subject("bpz", "Biologiczne podstawy zachowania"),
    Subject("spoleczna", "Wstęp do psychologii społecznej"),
    Subject("psychocat", "Psychologia społeczna"),
    Subject("psychrozwoju", "Psychologia rozwoju człowieka"),
    Subject("psychemocji", "Psychologia emocji i motywacji"),
    Subject("psychemocji-kolokwium", "PEiM kolokwium"),
    Subject("historia", "Historia myśli psychologicznej"),
    Subject("pup", "Podstawowe umiejętności psychologiczne"),
)
