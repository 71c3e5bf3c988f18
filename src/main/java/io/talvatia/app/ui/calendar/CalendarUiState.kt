/*
 * Immutable screen state. isEmpty is true only after a load that succeeded and returned no events.
 */
package io.talvatia.app.ui.calendar

import androidx.annotation.StringRes
import io.talvatia.app.data.CalendarEvent

data class CalendarUiState(
    val loading: Boolean = true,
    @StringRes val errorRes: Int? = null,
    val events: List<CalendarEvent> = emptyList(),
) {
    val isEmpty: Boolean get() = !loading && errorRes == null && events.isEmpty()
}
