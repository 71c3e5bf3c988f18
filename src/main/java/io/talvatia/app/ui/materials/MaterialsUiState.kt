/*
 * Holds one immutable snapshot of the materials screen; the defaults describe the loading state
 * before any fetch finishes.
 */
package io.talvatia.app.ui.materials

import io.talvatia.app.data.MaterialChapter

/** UI state for the MaterialsScreen. */
data class MaterialsUiState(
    val loading: Boolean = true,
    val errorRes: Int? = null,
    val chapters: List<MaterialChapter> = emptyList(),
) {
    /**
     * Only a finished load with no error and zero chapters counts as empty.
     */
    val isEmpty: Boolean get() = !loading && errorRes == null && chapters.isEmpty()
}
