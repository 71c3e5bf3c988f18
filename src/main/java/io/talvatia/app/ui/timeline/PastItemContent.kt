/*
 * Renders the entry at an index as a PastNodeRow. The entry must be a TimelineNode, or the cast
 * throws.
 */
package io.talvatia.app.ui.timeline

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import io.talvatia.app.data.TimelineNode

class PastItemContent(
    private val items: List<Any?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val node = items[index] as TimelineNode
        PastNodeRow(node = node)
    }
}
