package io.talvatia.app.core

/** The most recently launched activity. */
data class LastActivity(val slug: String, val mode: String)
