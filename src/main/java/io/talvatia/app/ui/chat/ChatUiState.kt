/*
 * Immutable chat screen snapshot; errorRes holds a string resource id, or null when no error
 * shows.
 */
package io.talvatia.app.ui.chat

import androidx.annotation.StringRes

data class ChatUiState(
    val messages: List<ChatMessage> = emptyList(),
    val input: String = "",
    val streaming: Boolean = false,
    @StringRes val errorRes: Int? = null,
)
