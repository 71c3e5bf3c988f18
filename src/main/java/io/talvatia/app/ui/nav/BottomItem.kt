/*
 * One bottom bar entry: route, label string resource and icon.
 */
package io.talvatia.app.ui.nav

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.vector.ImageVector

internal data class BottomItem(val route: String, @StringRes val labelRes: Int, val icon: ImageVector)
