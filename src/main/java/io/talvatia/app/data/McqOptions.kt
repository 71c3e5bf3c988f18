/*
 * Serializable set of four answer options, each defaulting to an empty string when its key is
 * absent.
 */
package io.talvatia.app.data

import kotlinx.serialization.Serializable

@Serializable
data class McqOptions(
    val a: String = "",
    val b: String = "",
    val c: String = "",
    val d: String = "",
)
