/*
 * Serializable chapter holding nested MaterialSection items; field defaults let decoding succeed
 * when keys are absent.
 */
package io.talvatia.app.data

import kotlinx.serialization.Serializable

@Serializable
data class MaterialChapter(
    val id: Int = 0,
    val title: String = "",
    val position: Int = 0,
    val number: String? = null,
    val category: String? = null,
    val sections: List<MaterialSection> = emptyList(),
)
