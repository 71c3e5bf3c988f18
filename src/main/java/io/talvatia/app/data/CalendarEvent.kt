/*
 * Carries one calendar entry for kotlinx serialization; defaults let fields missing from input
 * still decode.
 */
package io.talvatia.app.data

import kotlinx.serialization.Serializable

/**
 * Start and end times stay unparsed strings, and endsAt may be null.
 */
@Serializable
data class CalendarEvent(
    val id: Int = 0,
    val kind: String = "",
    val title: String = "",
    val description: String? = null,
    val startsAt: String = "",
    val endsAt: String? = null,
    val allDay: Boolean = false,
    val location: String? = null,
    val courseSlug: String? = null,
    val subjectSlug: String? = null,
)
