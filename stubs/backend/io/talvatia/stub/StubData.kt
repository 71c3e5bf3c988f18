// Stand-in backend for local runs and tests: reads the stand-in data file and shapes its records into API JSON.
package io.talvatia.stub

import java.io.File
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

/** One answer a user gave; [seq] orders attempts even within the same millisecond. */
internal data class Attempt(
    val email: String,
    val subject: String,
    val questionId: Int,
    val correct: Boolean,
    val at: Instant,
    val seq: Long,
)

internal fun JsonObject.str(key: String): String? = (this[key] as? JsonPrimitive)?.contentOrNull
internal fun JsonObject.int(key: String): Int? = (this[key] as? JsonPrimitive)?.intOrNull
internal fun JsonObject.objects(key: String): List<JsonObject> =
    (this[key] as? JsonArray)?.map { it.jsonObject } ?: emptyList()

/** The day "today" as the stand-in sees it (system time zone). */
internal fun today(): LocalDate = LocalDate.now(ZoneId.systemDefault())

/** The static content of the stand-in: subjects with their questions, glossary, materials, syllabus; calendar; timeline. */
internal class StubData(private val root: JsonObject) {
    val subjects: List<JsonObject> = root.objects("subjects")
    val calendar: List<JsonObject> = root.objects("calendar")
    val timeline: List<JsonObject> = root.objects("timeline")
    val ectsTotal: Int = (root["semester"] as? JsonObject)?.int("ectsTotal") ?: 0

    fun subject(slug: String?): JsonObject? = subjects.firstOrNull { it.str("slug") == slug }
    fun questions(slug: String?): List<JsonObject> = subject(slug)?.objects("questions") ?: emptyList()
    fun community(slug: String?): List<JsonObject> = subject(slug)?.objects("community") ?: emptyList()

    /** Finds a question by id: first in the given subject (quiz and community), then anywhere. */
    fun findQuestion(slug: String?, id: Int?): JsonObject? {
        if (id == null) return null
        val local = (questions(slug) + community(slug)).firstOrNull { it.int("id") == id }
        return local ?: subjects.flatMap { it.objects("questions") + it.objects("community") }.firstOrNull { it.int("id") == id }
    }

    companion object {
        /** Loads the file named by system property `talvatia.stub.data` (default `stubs/backend/data.json`). */
        fun load(): StubData {
            val file = File(System.getProperty("talvatia.stub.data") ?: "stubs/backend/data.json")
            require(file.isFile) { "Stand-in data file not found: ${file.absolutePath}" }
            return StubData(kotlinx.serialization.json.Json.parseToJsonElement(file.readText()).jsonObject)
        }
    }
}

/** API shape of one question: common fields plus the kind-specific ones. */
internal fun questionJson(q: JsonObject): JsonObject = buildJsonObject {
    val kind = q.str("kind")
    put("kind", kind)
    put("id", q["id"] ?: JsonNull)
    put("question", q.str("question"))
    put("explanation", q.str("explanation"))
    when (kind) {
        "mcq" -> put("options", q["options"] ?: JsonNull)
        "multi_choice" -> put("answers", q["answers"] ?: JsonNull)
    }
    put("correctAnswer", q["correctAnswer"] ?: JsonNull)
}

/** Server-side check of [given] against the question's correct answer (letter, "true"/"false", or index). */
internal fun isCorrect(q: JsonObject, given: String): Boolean {
    val correct = q["correctAnswer"] as? JsonPrimitive ?: return false
    val answer = given.trim().lowercase()
    return when (q.str("kind")) {
        "mcq" -> answer == correct.content.lowercase()
        "truefalse" -> answer == correct.booleanOrNull?.toString()
        "multi_choice" -> answer == correct.intOrNull?.toString()
        else -> false
    }
}

/** Syllabus with the exam date computed from `daysFromToday`; null when the subject has none. */
internal fun syllabusJson(s: JsonElement?): JsonElement {
    val course = s as? JsonObject ?: return JsonNull
    val exam = course["egzamin"] as? JsonObject
    return if (exam == null) course else JsonObject(course + ("egzamin" to buildJsonObject {
        put("data", today().plusDays((exam.int("daysFromToday") ?: 0).toLong()).toString())
        put("godzina", exam.str("godzina"))
    }))
}

/** The user name shown to others: e-mail local part, lowercased, only a-z 0-9 '_' '.' '-'. */
internal fun usernameOf(email: String): String =
    email.substringBefore('@').lowercase().filter { it in 'a'..'z' || it in '0'..'9' || it in "_.-" }
