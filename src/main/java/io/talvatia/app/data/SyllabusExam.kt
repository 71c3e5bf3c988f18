/*
 * Serializable record of two strings; each defaults to empty when its key is absent.
 */
package io.talvatia.app.data

import kotlinx.serialization.Serializable

@Serializable
data class SyllabusExam(
    val data: String = "",
    val godzina: String = ""
)
