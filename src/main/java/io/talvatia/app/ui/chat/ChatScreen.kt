/*
 * Renders the ChatViewModel's conversation above an input row. Messages are drawn from
 * state.messages in order, and an effect keyed on the message count scrolls to the newest one. The
 * input row shows stop instead of send while state.streaming is set. ChatBubble draws user text as
 * plain text and assistant text through MarkdownText.
 */
package io.talvatia.app.ui.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import io.talvatia.app.R
import io.talvatia.app.ui.common.MarkdownText

/**
 * Asystent: the conversation as bubbles (assistant replies rendered as Markdown while they
 * stream in), the error message if any, and the input row with send, or stop while streaming.
 */
@Composable
fun ChatScreen() {
    // viewModel() without a key returns the same instance for this owner each time.
    val vm: ChatViewModel = viewModel()
    val state by vm.ui.collectAsState()
    // The list state is remembered so the scroll position survives recomposition and can be driven
    // by the effect below.
    val listState = rememberLazyListState()

    // Follow the conversation as messages are added.
    LaunchedEffect(state.messages.size) {
        // Keyed on the count, so it runs when a message is added but not while the last reply's
        // content grows; the guard is needed because lastIndex of an empty list is −1.
        if (state.messages.isNotEmpty()) listState.animateScrollToItem(state.messages.lastIndex)
    }

    Column(Modifier.fillMaxSize()) {
        // weight(1f) gives the list all the height left over, which keeps the input row at the
        // bottom.
        LazyColumn(
            state = listState,
            modifier = Modifier.weight(1f).fillMaxWidth(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Items have no key, so they are tracked by position.
            items(state.messages) { ChatBubble(it) }
        }
        // The error text sits between the list and the input and appears only while errorRes is
        // set.
        state.errorRes?.let {
            Text(
                stringResource(it),
                modifier = Modifier.padding(horizontal = 16.dp),
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) lets the field fill the row width next to the button.
            OutlinedTextField(
                value = state.input,
                onValueChange = vm::onInputChange,
                modifier = Modifier.weight(1f),
                placeholder = { Text(stringResource(R.string.chat_input_hint)) },
            )
            Spacer(Modifier.width(8.dp))
            // Streaming swaps send for stop, so send cannot be pressed during a reply; the send
            // button itself is never disabled, even with empty input.
            if (state.streaming) {
                OutlinedButton(onClick = vm::stop) { Text(stringResource(R.string.chat_stop)) }
            } else {
                Button(onClick = { vm.send() }) { Text(stringResource(R.string.chat_send)) }
            }
        }
    }
}

/** User messages sit on the right in the primary colour; assistant replies on the left. */
@Composable
private fun ChatBubble(message: ChatMessage) {
    // Only the User role counts as the user; every other role is drawn as an assistant reply.
    val user = message.role == ChatRole.User
    // The bubble aligns to the end for the user and to the start otherwise; both follow the layout
    // direction.
    Box(Modifier.fillMaxWidth(), contentAlignment = if (user) Alignment.CenterEnd else Alignment.CenterStart) {
        // Bubbles are at most 300 dp wide, and shorter text keeps them narrower.
        Surface(
            modifier = Modifier.widthIn(max = 300.dp),
            shape = RoundedCornerShape(16.dp),
            color = if (user) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surface,
        ) {
            if (user) {
                Text(
                    message.content,
                    modifier = Modifier.padding(12.dp),
                    color = MaterialTheme.colorScheme.onPrimary,
                    style = MaterialTheme.typography.bodyMedium,
                )
            } else {
                // Assistant content is rendered as Markdown, so it is re-rendered each time a
                // streamed reply grows.
                MarkdownText(message.content, Modifier.padding(12.dp))
            }
        }
    }
}
