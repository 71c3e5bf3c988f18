/*
 * Builds one light Material 3 color scheme from the brand palette and installs it, with the app
 * typography, around the content passed to TalvaTiaTheme. There is no dark variant, so this one
 * scheme is used in every case.
 */
package io.talvatia.app.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Primary and primaryContainer share one color, as do background and surfaceVariant. Any role not
 * set here keeps its lightColorScheme default.
 */
private val TalvaTiaColorScheme: ColorScheme = lightColorScheme(
    primary        = BrandPrimary,
    onPrimary      = Color.White,
    primaryContainer = BrandPrimary,
    onPrimaryContainer = Color.White,
    secondary      = BrandPrimaryDark,
    onSecondary    = Color.White,
    background     = BrandBg,
    onBackground   = BrandOnBg,
    surface        = SurfaceCard,
    onSurface      = BrandOnBg,
    surfaceVariant = BrandBg,
    onSurfaceVariant = MutedText,
    error          = WrongRed,
    onError        = Color.White
)

@Composable
fun TalvaTiaTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = TalvaTiaColorScheme,
        typography  = TalvaTiaTypography,
        content     = content,
    )
}
