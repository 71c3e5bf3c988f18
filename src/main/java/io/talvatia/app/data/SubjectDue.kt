/*
 * Plain value pairing a subject's slug and name with an integer count.
 */
package io.talvatia.app.data

data class SubjectDue(val slug: String, val name: String, val count: Int)
