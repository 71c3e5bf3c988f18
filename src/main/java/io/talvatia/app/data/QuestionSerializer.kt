/*
 * Decodes a JSON object into a Question by reading its content and then choosing a concrete
 * serializer to decode it.
 */
package io.talvatia.app.data

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object QuestionSerializer : JsonContentPolymorphicSerializer<Question>(Question::class) {
    // Picks the concrete type from the "kind" field; anything else is read as an MCQ.
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<Question> {
        // If the kind key is missing or is a JSON null, the result is null; an array or object
        // under kind, or a top-level element that is not an object, throws.
        val kind = element.jsonObject["kind"]?.jsonPrimitive?.contentOrNull
        // Matching is exact, so "TrueFalse" or a missing kind falls through to McqQuestion.
        return when (kind) {
            "truefalse" -> TrueFalseQuestion.serializer()
            "multi_choice" -> MultiChoiceQuestion.serializer()
            else -> McqQuestion.serializer()
        }
    }
}
