/*
 * Draws the profile page and edits reminder preferences. The e-mail comes from the authenticated
 * session. The notification switch and reminder time start from NotificationPrefs and are written
 * back there on change, and a confirmed new time also calls ReminderScheduler.scheduleDaily. A
 * time picker dialog is composed after the scrolling column while its flag is set. RankCard adds
 * leaderboard standing for a signed-in e-mail through a ViewModel keyed on that address. Both log
 * in and log out end in the caller's onRequireLogin.
 */
package io.talvatia.app.ui.profile

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import io.github.jan.supabase.auth.status.SessionStatus
import io.talvatia.app.R
import io.talvatia.app.core.NotificationPrefs
import io.talvatia.app.core.ReminderScheduler
import io.talvatia.app.ui.auth.AuthViewModel

/**
 * Button contents kept as top-level lambdas and passed as the content parameter of the buttons
 * below.
 */
private val profileLogoutLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.profile_logout)) }
private val profileLoginLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.profile_login)) }
private val notifTimeCancelLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.notif_time_cancel)) }
private val notifTimeOkLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.notif_time_ok)) }

/**
 * The user's profile: e-mail (or guest), leaderboard rank when signed in, the notifications
 * switch, the daily reminder time, and log out / log in.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileScreen(authVm: AuthViewModel, onRequireLogin: () -> Unit) {
    val context = LocalContext.current
    val status by authVm.sessionStatus.collectAsState()
    // Null unless the status is Authenticated with a user e-mail. Null means guest text, no rank
    // card and a log in button.
    val email = (status as? SessionStatus.Authenticated)?.session?.user?.email

    // Read from NotificationPrefs only on first composition. After that these states are what the
    // screen shows, and each change is written back by hand.
    var enabled by remember { mutableStateOf(NotificationPrefs.enabled(context)) }
    var hour by remember { mutableStateOf(NotificationPrefs.reminderHour(context)) }
    var minute by remember { mutableStateOf(NotificationPrefs.reminderMinute(context)) }
    var pickerOpen by remember { mutableStateOf(false) }
    // The outcome needs no handling: the worker checks the permission before posting.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {}

    // The whole page scrolls, and its children are spaced 12dp apart.
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            stringResource(R.string.profile_title),
            modifier = Modifier.padding(top = 4.dp),
            style = MaterialTheme.typography.headlineMedium,
            fontWeight = FontWeight.Bold,
        )
        Text(email ?: stringResource(R.string.profile_guest), style = MaterialTheme.typography.titleMedium)

        // The rank card appears only for a signed-in account.
        if (email != null) RankCard(email)

        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.profile_notifications), modifier = Modifier.weight(1f))
            // Switching off only stores the flag. Switching on also asks for POST_NOTIFICATIONS,
            // but only on Android 13 or newer, only when it is not granted, and only if it was
            // never asked before.
            Switch(
                checked = enabled,
                onCheckedChange = { on ->
                    enabled = on
                    NotificationPrefs.setEnabled(context, on)
                    // The system dialog is asked for once; later denials are left to the settings.
                    if (on && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                        ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) !=
                        PackageManager.PERMISSION_GRANTED &&
                        !NotificationPrefs.permissionRequested(context)
                    ) {
                        // Marked before launching, so even a dismissed dialog counts as the one
                        // request.
                        NotificationPrefs.markPermissionRequested(context)
                        permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }
                },
            )
        }
        // Hour and minute fill the string's format arguments; tapping the row opens the picker.
        Text(
            stringResource(R.string.profile_reminder_time, hour, minute),
            modifier = Modifier.fillMaxWidth().clickable { pickerOpen = true }.padding(vertical = 8.dp),
        )

        if (email != null) {
            // Log out, then onRequireLogin clears RootNav's guest flag, so once the session is
            // gone the login screen shows.
            OutlinedButton(
                onClick = {
                    authVm.logout()
                    onRequireLogin()
                },
                modifier = Modifier.fillMaxWidth(),
                content = profileLogoutLabel,
            )
        } else {
            // A guest has no session, so clearing the guest flag sends RootNav straight to
            // LoginScreen.
            Button(onClick = onRequireLogin, modifier = Modifier.fillMaxWidth(), content = profileLoginLabel)
        }
    }

    // Drawn outside the column as a dialog. Dismissing it or pressing Cancel closes it without
    // saving.
    if (pickerOpen) {
        // Created with the dialog, so each opening starts from the stored time.
        val pickerState = rememberTimePickerState(initialHour = hour, initialMinute = minute, is24Hour = true)
        // OK copies the picker values into state, stores them, reschedules the daily reminder and
        // closes the dialog, in that order.
        AlertDialog(
            onDismissRequest = { pickerOpen = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        hour = pickerState.hour
                        minute = pickerState.minute
                        NotificationPrefs.setReminderTime(context, hour, minute)
                        ReminderScheduler.scheduleDaily(context)
                        pickerOpen = false
                    },
                    content = notifTimeOkLabel,
                )
            },
            dismissButton = { TextButton(onClick = { pickerOpen = false }, content = notifTimeCancelLabel) },
            text = { TimePicker(state = pickerState) },
        )
    }
}

/** Position, points, level and accuracy of [email]'s account on the leaderboard. */
@Composable
private fun RankCard(email: String) {
    // Keyed by e-mail, so another account gets its own ViewModel instead of the one cached for the
    // previous address. The factory passes the e-mail to the constructor.
    val vm: ProfileRankViewModel = viewModel(key = "rank-$email") { ProfileRankViewModel(email) }
    val state by vm.ui.collectAsState()
    // No row for this account on the board: no card.
    if (!state.loading && state.errorRes == null && state.rank == null) return
    // The card shows exactly one of three things: a spinner, an error with retry, or the rank
    // text.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surface,
    ) {
        Column(Modifier.padding(14.dp)) {
            val rank = state.rank
            when {
                state.loading -> CircularProgressIndicator(Modifier.size(24.dp), color = MaterialTheme.colorScheme.primary)
                state.errorRes != null -> {
                    Text(stringResource(state.errorRes!!))
                    // Retry calls load on the same ViewModel.
                    TextButton(onClick = vm::load) { Text(stringResource(R.string.retry)) }
                }
                // Position, points, level and accuracy fill the format arguments in that order.
                rank != null -> Text(
                    stringResource(R.string.profile_rank, rank.position, rank.points, rank.level, rank.accuracyPercent),
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}
