@file:JvmName("DzisViewModelKt")

package io.talvatia.app.ui.home

/**
 * Derives a leaderboard username from an email: the local part, lowercased,
 * keeping only the characters a-z, 0-9, '_', '.' and '-'
 * (e.g. `Some.User+test@mail.example` → `some.usertest`).
 */
internal fun usernameFromEmail(email: String): String = email.substringBefore('@')
    .lowercase()
    .filter { it in 'a'..'z' || it in '0'..'9' || it == '_' || it == '.' || it == '-' }
