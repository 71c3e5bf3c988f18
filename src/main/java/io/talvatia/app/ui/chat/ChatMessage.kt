/*
 * One immutable chat bubble, pairing who spoke with its text.
 */
package io.talvatia.app.ui.chat

data class ChatMessage(val role: ChatRole, val content: String)
