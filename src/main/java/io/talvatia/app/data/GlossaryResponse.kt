/*
 * Serializable glossary payload of subject, count and terms, each defaulting when absent from
 * input.
 */
package io.talvatia.app.data

import kotlinx.serialization.Serializable

@Serializable
data class GlossaryResponse(
    val subject: String = "",
    val count: Int = 0,
    val terms: List<GlossaryTerm> = emptyList()
)
