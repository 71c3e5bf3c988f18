/*
 * An immutable snapshot of the glossary screen. Its defaults mean "loading, nothing fetched yet",
 * and the two computed properties are worked out again on every read.
 */
package io.talvatia.app.ui.glossary

import io.talvatia.app.data.GlossaryTerm

data class GlossaryUiState(
        val loading: Boolean = true,
        val errorRes: Int? = null,
        val terms: List<GlossaryTerm> = emptyList(),
        val query: String = "",
) {
    /**
     * True only after a load succeeds with zero terms, so loading and error states never show the
     * empty message.
     */
    val isEmpty: Boolean
        get() = !loading && errorRes == null && terms.isEmpty()

    val filtered: List<GlossaryTerm>
        get() =
                if (query.isBlank()) {
                    terms
                } else {
                    terms.filter {
                        // A case-insensitive substring match on the term, its definition or any
                        // alias. For example, the query "ph" keeps a term whose only alias is
                        // "pH".
                        it.term.contains(query, ignoreCase = true) ||
                                it.definition.contains(query, ignoreCase = true) ||
                                it.aliases.any { a -> a.contains(query, ignoreCase = true) }
                    }
                }
}
