/*
 * Declares the app palette as opaque ARGB Compose colors. Theme.kt maps most of them into the
 * Material color scheme; the correct and wrong pairs and the gold, silver and bronze accents are
 * not part of that scheme.
 */
package io.talvatia.app.ui.theme

import androidx.compose.ui.graphics.Color

val BrandPrimary        = Color(0xFFED5C0F)
val BrandPrimaryDark    = Color(0xFFC64A0A)
val BrandBg             = Color(0xFFFFF4EC)   // cream
val BrandOnBg           = Color(0xFF3D1607)
val SurfaceCard         = Color(0xFFFFFFFF)
val MutedText           = Color(0xFF8A6A57)
val CorrectGreen        = Color(0xFF2E7D32)
val CorrectGreenBg      = Color(0xFFE3F4E4)
val WrongRed            = Color(0xFFC62828)
val WrongRedBg          = Color(0xFFFBE4E4)
val GoldAccent          = Color(0xFFE8A417)
val SilverAccent        = Color(0xFF9AA0A6)
val BronzeAccent        = Color(0xFFB87333)
