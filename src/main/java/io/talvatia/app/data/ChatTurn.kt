package io.talvatia.app.data

import kotlinx.serialization.Serializable

/** One message of the conversation sent to the chat API: role "user" or "assistant". */
@Serializable
data class ChatTurn(val role: String, val content: String)
