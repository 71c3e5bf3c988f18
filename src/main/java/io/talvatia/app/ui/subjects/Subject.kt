package io.talvatia.app.ui.subjects

/** A subject as the lists show it: URL slug and display name. */
data class Subject(val slug: String, val name: String)
