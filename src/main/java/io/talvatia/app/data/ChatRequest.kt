/*
 * The JSON body that ChatRepository posts: the conversation turns plus an optional subject.
 */
package io.talvatia.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ChatRequest(
    val messages: List<ChatTurn>,
    val subject: String? = null,
)
