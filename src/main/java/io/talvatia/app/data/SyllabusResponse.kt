/*
 * Serializable pairing of a subject string with a course that stays null when omitted.
 */
package io.talvatia.app.data

import kotlinx.serialization.Serializable

@Serializable
data class SyllabusResponse(
    val subject: String = "",
    val course: SyllabusCourse? = null
)
