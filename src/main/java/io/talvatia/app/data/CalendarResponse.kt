/*
 * Holds a serializable calendar payload: a count and a list of events, each defaulting to zero or
 * empty when absent.
 */
package io.talvatia.app.data

import kotlinx.serialization.Serializable

@Serializable
data class CalendarResponse(
    val count: Int = 0,
    val events: List<CalendarEvent> = emptyList()
)
