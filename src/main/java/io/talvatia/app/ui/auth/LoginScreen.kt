/*
 * Renders the two-step e-mail code sign-in from an AuthViewModel's UI state. The screen keeps no
 * state of its own: every edit and button goes to the view model, and state.codeSent alone decides
 * which step is shown.
 */
package io.talvatia.app.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import io.talvatia.app.R

/**
 * Sign-in by e-mail code: the e-mail step (send code), then the 6-digit code step (verify, change
 * e-mail). [onSkip] is the other way in: the main UI without an account.
 */
@Composable
fun LoginScreen(vm: AuthViewModel, onSkip: () -> Unit) {
    // collectAsState recomposes the screen each time the view model emits a new state.
    val state by vm.ui.collectAsState()
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(stringResource(R.string.login_title), style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
        // The e-mail field appears only on the first step; on the second step the change-e-mail
        // button is the only way back, and it goes through the view model.
        if (!state.codeSent) {
            OutlinedTextField(
                value = state.email,
                onValueChange = vm::onEmailChange,
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.login_email_label)) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            )
            // Disabled while loading, so a second send cannot start while one is still running.
            Button(onClick = vm::sendCode, enabled = !state.loading) { Text(stringResource(R.string.login_send_code)) }
        } else {
            // Shows the e-mail trimmed, as the format argument of the string resource.
            Text(stringResource(R.string.login_code_sent, state.email.trim()))
            // The NumberPassword keyboard type gives a digit keypad for the code.
            OutlinedTextField(
                value = state.code,
                onValueChange = vm::onCodeChange,
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.login_code_label)) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            )
            // Disabled while loading, like the send button on the first step.
            Button(onClick = vm::verify, enabled = !state.loading) { Text(stringResource(R.string.login_verify)) }
            TextButton(onClick = vm::changeEmail) { Text(stringResource(R.string.login_change_email)) }
        }
        // The spinner shows under whichever step is active, while that step's main button is
        // disabled.
        if (state.loading) CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
        // errorRes is a string resource id, and null means there is no error to show.
        state.errorRes?.let { Text(stringResource(it), color = MaterialTheme.colorScheme.error) }
        // Skip is shown on both steps and stays enabled while loading.
        TextButton(onClick = onSkip) { Text(stringResource(R.string.login_skip)) }
    }
}
