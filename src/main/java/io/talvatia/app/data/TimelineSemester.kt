/*
 * Serializable semester progress counts; each count decodes as zero when its field is absent.
 */
package io.talvatia.app.data

import kotlinx.serialization.Serializable

@Serializable
data class TimelineSemester(
    val ectsPassed: Int = 0,
    val ectsTotal: Int = 0,
    val examsLeft: Int = 0,
)
