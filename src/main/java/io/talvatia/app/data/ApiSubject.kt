/*
 * Serializable subject record; each field has a default, so decoding accepts JSON that omits any
 * key.
 */
package io.talvatia.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ApiSubject(
    val id: Int = 0,
    val slug: String = "",
    val name: String = "",
    val quizType: String = "",
    val position: Int = 0,
    val courseId: Int? = null,
)
