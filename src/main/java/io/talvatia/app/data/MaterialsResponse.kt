/*
 * Serializable payload pairing a subject and count with chapters; every field has a default, so
 * missing keys decode as empty values.
 */
package io.talvatia.app.data

import kotlinx.serialization.Serializable

@Serializable
data class MaterialsResponse(
    val subject: String = "",
    val count: Int = 0,
    val chapters: List<MaterialChapter> = emptyList(),
)
