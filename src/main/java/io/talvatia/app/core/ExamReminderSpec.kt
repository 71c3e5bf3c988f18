/*
 * Serializable description of one exam reminder, with its date stored as an epoch day.
 */
package io.talvatia.app.core

import kotlinx.serialization.Serializable

@Serializable
data class ExamReminderSpec(
    val uniqueId: String,
    val title: String,
    val subjectName: String,
    val examEpochDay: Long,
)
