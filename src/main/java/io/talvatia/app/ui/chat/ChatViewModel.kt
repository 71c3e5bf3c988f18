package io.talvatia.app.ui.chat

import android.util.Log
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.github.jan.supabase.auth.auth
import io.ktor.client.plugins.ResponseException
import io.talvatia.app.R
import io.talvatia.app.core.supabase
import io.talvatia.app.data.ChatRepository
import io.talvatia.app.data.ChatTurn
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Conversation state for the chat screen, consuming [ChatRepository.streamChat]
 * (streamed deltas appended into the in-progress assistant bubble). Requires the Supabase
 * user access token: without one, `send()` only sets [R.string.chat_login_required].
 *
 * A [ResponseException] with status 404/501/503 is reported as [R.string.chat_unavailable];
 * any other failure as [R.string.chat_error]. Both go through [failLastAssistant], which
 * also removes a still-blank assistant bubble.
 */
class ChatViewModel : ViewModel() {

    private val _ui = MutableStateFlow(ChatUiState())
    val ui: StateFlow<ChatUiState> = _ui.asStateFlow()

    private var streamJob: Job? = null

    fun onInputChange(value: String) {
        _ui.update { it.copy(input = value) }
    }

    fun send(prompt: String? = null) {
        // An explicit prompt takes precedence over the typed input, but the input field is still
        // cleared below.
        val text = (prompt ?: _ui.value.input).trim()
        // A new message is ignored while a stream is running, so only one assistant bubble is
        // filled at a time.
        if (text.isEmpty() || _ui.value.streaming) return
        val tokenOrNull = supabase.auth.currentAccessTokenOrNull()
        if (tokenOrNull == null) {
            _ui.update { it.copy(errorRes = R.string.chat_login_required) }
            return
        }
        val history = _ui.value.messages + ChatMessage(ChatRole.User, text)
        // Optimistic user bubble + an empty assistant bubble that streaming fills in.
        _ui.update {
            it.copy(
                messages = history + ChatMessage(ChatRole.Assistant, ""),
                input = "",
                streaming = true,
                errorRes = null,
            )
        }
        // Built from history, so the empty assistant placeholder is never sent as history.
        val turns = history.map {
            ChatTurn(role = if (it.role == ChatRole.User) "user" else "assistant", content = it.content)
        }
        streamJob = viewModelScope.launch {
            try {
                ChatRepository.streamChat(turns, subject = null, accessToken = tokenOrNull).collect { delta ->
                    appendToAssistant(delta)
                }
            } catch (e: CancellationException) {
                // Rethrown so a stop() cancellation does not surface as chat_error.
                throw e
            } catch (e: ResponseException) {
                Log.w(TAG, "Chat request rejected (${e.response.status})", e)
                // 404/501/503 get the "unavailable" message; everything else stays the generic copy.
                val unavailable = e.response.status.value in setOf(404, 501, 503)
                failLastAssistant(if (unavailable) R.string.chat_unavailable else R.string.chat_error)
            } catch (e: Exception) {
                Log.w(TAG, "Chat stream failed", e)
                failLastAssistant(R.string.chat_error)
            } finally {
                // Runs on success, failure and cancellation alike.
                _ui.update { it.copy(streaming = false) }
            }
        }
    }

    /** Cancel an in-flight stream, keeping whatever text has already arrived. */
    fun stop() {
        streamJob?.cancel()
        // `cancel()` doesn't wait for the stream's `finally`, so clear the streaming
        // state here right away.
        _ui.update { it.copy(messages = dropLastBlankAssistant(it.messages), streaming = false) }
    }

    private fun appendToAssistant(delta: String) {
        _ui.update { state ->
            val messages = state.messages.toMutableList()
            val last = messages.lastOrNull()
            if (last?.role == ChatRole.Assistant) {
                // A delta is dropped if the last message is not an assistant bubble.
                messages[messages.lastIndex] = last.copy(content = last.content + delta)
            }
            state.copy(messages = messages)
        }
    }

    private fun failLastAssistant(@StringRes messageRes: Int) {
        _ui.update {
            it.copy(
                messages = dropLastBlankAssistant(it.messages),
                errorRes = messageRes,
            )
        }
    }

    private companion object {
        const val TAG = "TalvaTiaChat"
    }
}

/** Remove a trailing assistant placeholder that never received any streamed text. */
internal fun dropLastBlankAssistant(messages: List<ChatMessage>): List<ChatMessage> {
    val last = messages.lastOrNull()
    // Whitespace-only content also counts as blank. For example, an assistant message containing
    // only " " is removed.
    return if (last?.role == ChatRole.Assistant && last.content.isBlank()) messages.dropLast(1) else messages
}
