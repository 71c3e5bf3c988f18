/*
 * Holds one course's syllabus as a serializable record; every field has a default, so decoding
 * input that lacks any key still succeeds.
 */
package io.talvatia.app.data

import kotlinx.serialization.Serializable

/**
 * Calling SyllabusCourse() with no arguments gives blank strings, null ects, koordynator and
 * egzamin, and empty lists.
 */
@Serializable
data class SyllabusCourse(
    val courseSlug: String = "",
    val name: String = "",
    val term: String = "",
    val ects: Int? = null,
    val koordynator: String? = null,
    val egzamin: SyllabusExam? = null,
    val zaliczenie: List<SyllabusGrade> = emptyList(),
    val literatura: List<String> = emptyList(),
    val checklist: List<String> = emptyList(),
)
