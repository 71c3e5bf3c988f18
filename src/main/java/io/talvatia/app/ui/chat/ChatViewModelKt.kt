package io.talvatia.app.ui.chat

/** Remove a trailing assistant placeholder that never received any streamed text. */
internal fun dropLastBlankAssistant(messages: List<ChatMessage>): List<ChatMessage> {
    val last = messages.lastOrNull()
    // Whitespace-only content also counts as blank. For example, an assistant message containing
    // only " " is removed.
    return if (last?.role == ChatRole.Assistant && last.content.isBlank()) messages.dropLast(1) else messages
}
