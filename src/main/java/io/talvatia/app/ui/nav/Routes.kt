/*
 * Route patterns registered with the NavHost, plus builders that fill their {slug} and {name}
 * placeholders to make concrete routes for navigate.
 */
package io.talvatia.app.ui.nav

import android.net.Uri

object Routes {
    const val ASYSTENT = "asystent"
    const val CALENDAR = "calendar"
    const val SUBJECTS = "subjects"
    const val DZIS = "dzis"
    const val NAUKA = "nauka"
    const val OS = "os"
    const val PROFILE = "profile"
    const val LEADERBOARD = "leaderboard"
    const val PRZESTRZEN = "przestrzen"
    const val QUIZ = "quiz/{slug}"
    const val WRONG = "wrong/{slug}"
    const val REVIEW = "review/{slug}"
    const val COMMUNITY = "community/{slug}"
    const val EXAM = "exam/{slug}"
    const val HUB = "hub/{slug}/{name}"
    const val MATERIALS = "materials/{slug}"
    const val GLOSSARY = "glossary/{slug}"
    const val SYLLABUS = "syllabus/{slug}"

    /**
     * Each builder pairs with a pattern above: quiz("bio") gives quiz/bio, which matches
     * quiz/{slug} and yields slug bio. The slug goes in as given; only hub encodes a value.
     */
    fun quiz(slug: String) = "quiz/$slug"
    fun wrong(slug: String) = "wrong/$slug"
    fun review(slug: String) = "review/$slug"
    fun community(slug: String) = "community/$slug"
    fun exam(slug: String) = "exam/$slug"
    // A blank name falls back to the slug so the route segment is never empty.
    fun hub(slug: String, name: String) = "hub/$slug/${Uri.encode(name.ifBlank { slug })}"
    fun materials(slug: String) = "materials/$slug"
    fun glossary(slug: String) = "glossary/$slug"
    fun syllabus(slug: String) = "syllabus/$slug"
}
