/*
 * Fetches the timeline from the backend with a bearer token and decodes the reply into
 * TimelineResponse.
 */
package io.talvatia.app.data

import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders
import io.talvatia.app.core.httpClient

object TimelineRepository {
    suspend fun fetchTimeline(accessToken: String): TimelineResponse {
        return httpClient.get("https://learning-backend.example/api/timeline") {
            // Callers pass the bare token, and this line adds the Bearer prefix.
            header(HttpHeaders.Authorization, "Bearer $accessToken")
        }.body()
    }
}
