/*
 * Wraps five GET requests to one fixed host through the shared httpClient; each suspends until the
 * response body is converted into its declared response type, and four take a slug sent as the
 * subject query parameter.
 */
package io.talvatia.app.data

import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.talvatia.app.core.httpClient

/**
 * Fetches subject data from the REST API.
 */
object ContentRepository {

    /** GET /api/subjects */
    suspend fun fetchSubjects(): SubjectsResponse {
        // body() reads the whole response and converts it to SubjectsResponse, throwing if it
        // cannot be converted.
        return httpClient.get("https://courseapp.example/api/subjects").body()
    }

    /** GET /api/glossary?subject=X */
    suspend fun fetchGlossary(slug: String): GlossaryResponse {
        return httpClient.get("https://courseapp.example/api/glossary") {
            // parameter() URL-encodes the slug, so "a b" is sent as subject=a%20b.
            parameter("subject", slug)
        }.body()
    }

    /** GET /api/materials?subject=X */
    suspend fun fetchMaterials(slug: String): MaterialsResponse {
        return httpClient.get("https://courseapp.example/api/materials") {
            parameter("subject", slug)
        }.body()
    }

    /** GET /api/calendar?subject=X (omit subject for all subjects) */
    suspend fun fetchCalendar(slug: String? = null): CalendarResponse {
        return httpClient.get("https://courseapp.example/api/calendar") {
            // A null slug adds no subject parameter at all, rather than sending the text null.
            slug?.let { parameter("subject", it) }
        }.body()
    }

    /** GET /api/syllabus?subject=X */
    suspend fun fetchSyllabus(subjectSlug: String): SyllabusResponse {
        return httpClient.get("https://courseapp.example/api/syllabus") {
            parameter("subject", subjectSlug)
        }.body()
    }
}
