/*
 * A true/false quiz question that implements Question and serializes under the type name
 * "truefalse" when serialized polymorphically.
 */
package io.talvatia.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be missing from the input, so a question without correctAnswer
 * decodes with false.
 */
@Serializable
@SerialName("truefalse")
data class TrueFalseQuestion(
    override val id: Int,
    override val question: String,
    val correctAnswer: Boolean = false,
    override val explanation: String? = null,
    override val category: String? = null,
    override val difficulty: String? = null,
    val aiGenerated: Boolean = false,
    override val image: String? = null
) : Question
