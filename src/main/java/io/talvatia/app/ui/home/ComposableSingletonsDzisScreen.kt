/*
 * Holds a reusable composable that draws the theme-tinted, auto-mirrored right arrow used as a
 * trailing icon.
 */
package io.talvatia.app.ui.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

internal object ComposableSingletonsDzisScreen {
    /**
     * The null content description means accessibility services treat the arrow as decoration.
     */
    internal val trailingArrow: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
