/*
 * Deserializable response with a count and ApiSubject list; absent fields decode as zero and
 * empty, and count is never checked against the list size.
 */
package io.talvatia.app.data

import kotlinx.serialization.Serializable

@Serializable
data class SubjectsResponse(
    val count: Int = 0,
    val subjects: List<ApiSubject> = emptyList(),
)
