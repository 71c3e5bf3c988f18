/*
 * Serializable timeline payload whose missing fields decode to a null semester and an empty node
 * list.
 */
package io.talvatia.app.data

import kotlinx.serialization.Serializable

@Serializable
data class TimelineResponse(
    val semester: TimelineSemester? = null,
    val nodes: List<TimelineNode> = emptyList(),
)
