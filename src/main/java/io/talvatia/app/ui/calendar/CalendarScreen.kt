package io.talvatia.app.ui.calendar

import androidx.compose.runtime.Composable


/** TODO */
@Composable
fun CalendarScreen() {
}
