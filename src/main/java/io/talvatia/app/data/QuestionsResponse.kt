/*
 * Carries a decoded batch of questions together with their subject and count.
 */
package io.talvatia.app.data

import kotlinx.serialization.Serializable

/**
 * Missing fields decode to the defaults, and each question decodes through QuestionSerializer.
 */
@Serializable
data class QuestionsResponse(
    val subject: String = "",
    val count: Int = 0,
    val questions: List<@Serializable(with = QuestionSerializer::class) Question> = emptyList()
)
