/*
 * Serializable section; defaults make each key optional, and pageReference may be null.
 */
package io.talvatia.app.data

import kotlinx.serialization.Serializable

@Serializable
data class MaterialSection(
    val id: Int = 0,
    val ordinal: Int = 0,
    val title: String = "",
    val content: String = "",
    val pageReference: String? = null,
)
