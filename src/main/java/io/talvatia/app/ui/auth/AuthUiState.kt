/*
 * Holds the sign-in screen's input text, step flag, busy flag and optional error message.
 */
package io.talvatia.app.ui.auth

import androidx.annotation.StringRes

data class AuthUiState(
    val email: String = "",
    val code: String = "",
    val codeSent: Boolean = false,
    val loading: Boolean = false,
    @StringRes val errorRes: Int? = null,
)
