/*
 * Serializable record of one string and two integers, defaulting to empty and zero.
 */
package io.talvatia.app.data

import kotlinx.serialization.Serializable

@Serializable
data class SyllabusGrade(
    val skladowa: String = "",
    val maxPkt: Int = 0,
    val minPkt: Int = 0
)
