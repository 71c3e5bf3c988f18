package io.talvatia.app.ui.calendar

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.Color

/** Label + color for an event kind. */
data class KindStyle(@StringRes val labelRes: Int, val color: Color)
