/*
 * Renders one upcoming timeline entry as a FutureNodeCard. The card is expanded only when the
 * shared expandedKey holds this entry's key.
 */
package io.talvatia.app.ui.timeline

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import io.talvatia.app.data.TimelineNode

class FutureItemContent(
    private val items: List<Any?>,
    private val onNavigate: (String) -> Unit,
    private val expandedKey: MutableState<String?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val node = items[index] as TimelineNode
        // The index keeps keys distinct when ids repeat: id 7 at indices 2 and 5 gives future-7-2
        // and future-7-5.
        val key = "future-${node.id}-$index"
        FutureNodeCard(
            node = node,
            expanded = expandedKey.value == key,
            onToggle = remember(key) { ToggleExpandedKey(key, expandedKey) },
            onNavigate = onNavigate,
        )
    }
}
