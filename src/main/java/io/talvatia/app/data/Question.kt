/*
 * Declares the fields that all question types share; JSON decoding is routed through
 * QuestionSerializer, which picks the concrete type.
 */
package io.talvatia.app.data

import kotlinx.serialization.Serializable

@Serializable(with = QuestionSerializer::class)
sealed interface Question {
    val id: Int
    val question: String
    val explanation: String?
    val category: String?
    val difficulty: String?
    val image: String?
}
