/*
 * Sets the shared expanded key to this key, or clears it when it already holds this key, so each
 * call flips the card.
 */
package io.talvatia.app.ui.timeline

import androidx.compose.runtime.MutableState

internal class ToggleExpandedKey(
    private val key: String,
    private val expandedKey: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        toggle()
    }

    fun toggle() {
        expandedKey.value = if (expandedKey.value == key) null else key
    }
}
