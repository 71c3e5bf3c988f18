package io.talvatia.app.ui.chat

import androidx.compose.runtime.Composable


/** TODO */
@Composable
fun ChatScreen() {
}
