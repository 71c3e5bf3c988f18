package io.talvatia.app.ui.auth

import androidx.compose.runtime.Composable


/** TODO */
@Composable
fun LoginScreen(vm: AuthViewModel, onSkip: () -> Unit) {
}
