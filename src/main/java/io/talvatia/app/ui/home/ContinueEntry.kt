/*
 * Groups a route, a mode label resource ID and a subject name as one value.
 */
package io.talvatia.app.ui.home

internal data class ContinueEntry(
    val route: String,
    val modeLabelRes: Int,
    val subjectName: String,
)
