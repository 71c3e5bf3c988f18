/*
 * Holds one serializable chat fragment, whose delta text stays null when the field is absent.
 */
package io.talvatia.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ChatDelta(val delta: String? = null)
