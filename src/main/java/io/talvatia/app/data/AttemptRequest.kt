/*
 * Serializable attempt payload whose fields are all required except givenAnswer, which defaults to
 * null.
 */
package io.talvatia.app.data

import kotlinx.serialization.Serializable

@Serializable
data class AttemptRequest(
    val subjectSlug: String,
    val legacyId: Int,
    val givenAnswer: String? = null,
    val clientReportedCorrect: Boolean,
)
