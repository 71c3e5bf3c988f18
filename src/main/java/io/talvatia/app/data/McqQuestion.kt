/*
 * Holds one multiple-choice question for the Question type, with its options, correct answer and
 * an AI-generated flag; omitted fields fall back to defaults.
 */
package io.talvatia.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When serialized polymorphically as Question, "mcq" is the type discriminator value that selects
 * this class.
 */
@Serializable
@SerialName("mcq")
data class McqQuestion(
    override val id: Int,
    override val question: String,
    val options: McqOptions = McqOptions(),
    val correctAnswer: String = "",
    override val explanation: String? = null,
    override val category: String? = null,
    override val difficulty: String? = null,
    val aiGenerated: Boolean = false,
    override val image: String? = null
) : Question
