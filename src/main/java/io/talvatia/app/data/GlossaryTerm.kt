/*
 * Holds one glossary entry for kotlinx.serialization; every property has a default, so decoded
 * input may omit any key.
 */
package io.talvatia.app.data

import kotlinx.serialization.Serializable

@Serializable
data class GlossaryTerm(
    val id: Int = 0,
    val term: String = "",
    val definition: String = "",
    val aliases: List<String> = emptyList(),
    val category: String? = null,
    val image: String? = null,
    val imageAlt: String? = null,
)
