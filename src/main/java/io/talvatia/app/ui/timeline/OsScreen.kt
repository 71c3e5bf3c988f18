package io.talvatia.app.ui.timeline

import androidx.compose.runtime.Composable


/** TODO */
@Composable
fun OsScreen(vm: TimelineViewModel, onOpenScope: (String) -> Unit) {
}

@Composable
internal fun FutureNodeCard(node: io.talvatia.app.data.TimelineNode, expanded: Boolean, onToggle: () -> Unit, onNavigate: (String) -> Unit) {
}

@Composable
internal fun PastNodeRow(node: io.talvatia.app.data.TimelineNode) {
}
