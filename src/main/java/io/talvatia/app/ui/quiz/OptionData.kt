package io.talvatia.app.ui.quiz

/** One answer option: its key, optional label, text and whether it is the correct one. */
data class OptionData(val key: String, val label: String?, val text: String, val isCorrect: Boolean)
