/*
 * Models one serializable timeline entry linked to a subject, with optional credits, grade and
 * readiness plus due and wrong counts.
 */
package io.talvatia.app.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonPrimitive

/**
 * Every property has a default, so JSON missing any key still decodes: ects, grade and readiness
 * become null, counts zero, and past false.
 */
@Serializable
data class TimelineNode(
    val id: String = "",
    val date: String = "",
    val kind: String = "",
    val title: String = "",
    val subjectSlug: String = "",
    val subjectName: String = "",
    val ects: Int? = null,
    val past: Boolean = false,
    // Điểm có thể là số hoặc chuỗi.
    val grade: JsonPrimitive? = null,
    val readiness: TimelineReadiness? = null,
    val dueCount: Int = 0,
    val wrongCount: Int = 0,
)
