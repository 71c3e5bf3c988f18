/*
 * Models a question with a list of answer strings, an Int correctAnswer and an aiGenerated flag,
 * alongside the fields shared by every Question.
 */
package io.talvatia.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field except id and question has a default, so JSON may leave those fields out.
 */
@Serializable
@SerialName("multi_choice")
data class MultiChoiceQuestion(
    override val id: Int,
    override val question: String,
    val answers: List<String> = emptyList(),
    val correctAnswer: Int = 0,
    override val explanation: String? = null,
    override val category: String? = null,
    override val difficulty: String? = null,
    val aiGenerated: Boolean = false,
    override val image: String? = null,
) : Question
