/*
 * Serializable record of readiness scores plus a flag saying whether enough data exists.
 */
package io.talvatia.app.data

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a payload that omits a field still decodes.
 */
@Serializable
data class TimelineReadiness(
    val total: Double = 0.0,
    val coverage: Double = 0.0,
    val retention: Double = 0.0,
    val practice: Double = 0.0,
    val enoughData: Boolean = false
)
