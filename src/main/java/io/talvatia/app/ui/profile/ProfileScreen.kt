package io.talvatia.app.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.talvatia.app.R

/**
 * These are RowScope content lambdas, so they fit row-based slots such as button content. The text
 * is looked up from resources on every composition.
 */
private val profileLogoutLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.profile_logout)) }
private val profileLoginLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.profile_login)) }
private val notifTimeCancelLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.notif_time_cancel)) }
private val notifTimeOkLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.notif_time_ok)) }

/** TODO */
@Composable
fun ProfileScreen(authVm: io.talvatia.app.ui.auth.AuthViewModel, onRequireLogin: () -> Unit) {
}
