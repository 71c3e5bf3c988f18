/*
 * Keeps a single slug and mode pair in a private SharedPreferences file, where each record
 * overwrites the previous pair and read rebuilds it as a LastActivity.
 */
package io.talvatia.app.core

import android.content.Context

/**
 * Remembers the most recently launched activity (slug + mode).
 */
object LastActivityStore {
    private const val PREFS = "talvatia_last_activity"
    private const val KEY_SLUG = "slug"
    private const val KEY_MODE = "mode"

    /**
     * Known mode values, but record stores any string given.
     */
    const val MODE_QUIZ = "quiz"
    const val MODE_REVIEW = "review"
    const val MODE_EXAM = "exam"
    const val MODE_WRONG = "wrong"
    const val MODE_COMMUNITY = "community"

    fun record(context: Context, slug: String, mode: String) {
        // Blank slugs are ignored, so the last non-blank entry survives.
        if (slug.isBlank()) return
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putString(KEY_SLUG, slug).putString(KEY_MODE, mode).apply()
    }

    fun read(context: Context): LastActivity? {
        val prefs = context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Both keys must be present, or read returns null.
        val slug = prefs.getString(KEY_SLUG, null) ?: return null
        val mode = prefs.getString(KEY_MODE, null) ?: return null
        return LastActivity(slug, mode)
    }
}
