package io.talvatia.app.ui.quiz

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Colours plus an optional icon for one option; internal to the module.
 */
internal data class OptionVisual(
    val bg: Color,
    val border: Color,
    val text: Color,
    val icon: ImageVector?,
)
