/*
 * Drives a two-step email one-time-code sign-in: the user types an email, sendCode asks the auth
 * client to mail a code, then verify submits that code. Every action replaces the whole
 * AuthUiState in _ui through copy, and the screen reads it through ui. Signed-in state is not kept
 * here; sessionStatus passes through the auth client's own session flow.
 */
package io.talvatia.app.ui.auth

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.github.jan.supabase.auth.OtpType
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.auth.providers.builtin.OTP
import io.github.jan.supabase.auth.status.SessionStatus
import io.talvatia.app.R
import io.talvatia.app.core.supabase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AuthViewModel : ViewModel() {

    private val _ui = MutableStateFlow(AuthUiState())
    val ui: StateFlow<AuthUiState> = _ui.asStateFlow()

    /**
     * A successful verify only clears loading, so the move to signed in is seen through this flow.
     */
    val sessionStatus: StateFlow<SessionStatus> = supabase.auth.sessionStatus

    fun onEmailChange(value: String) {
        _ui.value = _ui.value.copy(email = value, errorRes = null)
    }

    fun onCodeChange(value: String) {
        // Keeps at most six digits, so "12 34-567" becomes "123456".
        _ui.value = _ui.value.copy(code = value.filter { c -> c.isDigit() }.take(6), errorRes = null)
    }

    fun changeEmail() {
        // Goes back to email entry and keeps the typed email so it can be edited.
        _ui.value = _ui.value.copy(codeSent = false, code = "", errorRes = null)
    }

    fun sendCode() {
        val email = _ui.value.email.trim()
        // Bad input only sets an error, and no network call is made.
        if (!isValidEmail(email)) {
            _ui.value = _ui.value.copy(errorRes = R.string.login_error_email)
            return
        }
        // loading stays true until the launched request ends, on success or failure.
        _ui.value = _ui.value.copy(loading = true, errorRes = null)
        viewModelScope.launch {
            try {
                supabase.auth.signInWith(OTP) { this.email = email }
                _ui.value = _ui.value.copy(loading = false, codeSent = true)
            } catch (e: Exception) {
                Log.w(TAG, "Failed to send OTP", e)
                _ui.value = _ui.value.copy(loading = false, errorRes = R.string.login_error_send)
            }
        }
    }

    fun verify() {
        val email = _ui.value.email.trim()
        val code = _ui.value.code.trim()
        // Only the length is checked because onCodeChange already removed non-digits, so six
        // characters means six digits.
        if (code.length < 6) {
            _ui.value = _ui.value.copy(errorRes = R.string.login_error_code)
            return
        }
        _ui.value = _ui.value.copy(loading = true, errorRes = null)
        viewModelScope.launch {
            try {
                supabase.auth.verifyEmailOtp(OtpType.Email.EMAIL, email, code)
                _ui.value = _ui.value.copy(loading = false)
            } catch (e: Exception) {
                Log.w(TAG, "Failed to verify OTP", e)
                _ui.value = _ui.value.copy(loading = false, errorRes = R.string.login_error_code)
            }
        }
    }

    fun logout() {
        // A failed server sign-out is only logged; the local session is cleared regardless.
        viewModelScope.launch {
            try {
                supabase.auth.signOut()
            } catch (e: Exception) {
                Log.w(TAG, "Sign-out request failed; local session cleared", e)
            }
        }
    }

    private fun isValidEmail(email: String): Boolean {
        val at = email.indexOf('@')
        return at > 0 && email.indexOf('.', at) > at + 1
    }

    private companion object {
        const val TAG = "TalvaTiaAuth"
    }
}
