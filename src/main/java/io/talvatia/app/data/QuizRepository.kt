/*
 * Wraps the quiz endpoints on one host as suspend calls through the shared Ktor client. Each
 * fetcher passes the subject slug as a "subject" query parameter and reads the response body as
 * QuestionsResponse. Every call except the plain question fetch sends the access token as a Bearer
 * header. Attempts are posted as JSON.
 */
package io.talvatia.app.data

import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.talvatia.app.core.httpClient

/**
 * Every request path is appended to this host, so changing it moves all five calls.
 */
private const val BASE_URL = "https://learnhub.example"

object QuizRepository {

    /**
     * The only call sent without an Authorization header.
     */
    suspend fun fetchQuestions(subjectSlug: String): QuestionsResponse =
        httpClient.get("$BASE_URL/api/quiz/questions") {
            parameter("subject", subjectSlug)
        }.body()

    suspend fun fetchWrongQuestions(subjectSlug: String, accessToken: String): QuestionsResponse =
        httpClient.get("$BASE_URL/api/attempts/wrong") {
            header(HttpHeaders.Authorization, "Bearer $accessToken")
            parameter("subject", subjectSlug)
        }.body()

    suspend fun fetchDueQuestions(subjectSlug: String, accessToken: String): QuestionsResponse =
        httpClient.get("$BASE_URL/api/review/due") {
            header(HttpHeaders.Authorization, "Bearer $accessToken")
            parameter("subject", subjectSlug)
        }.body()

    suspend fun fetchCommunityQuestions(subjectSlug: String, accessToken: String): QuestionsResponse =
        httpClient.get("$BASE_URL/api/community/approved") {
            header(HttpHeaders.Authorization, "Bearer $accessToken")
            parameter("subject", subjectSlug)
        }.body()

    /**
     * Returns nothing, because the response is never read here.
     */
    suspend fun submitAttempt(request: AttemptRequest, accessToken: String) {
        httpClient.post("$BASE_URL/api/attempts") {
            header(HttpHeaders.Authorization, "Bearer $accessToken")
            // Sets the content type so the request object is sent as JSON.
            contentType(ContentType.Application.Json)
            setBody(request)
        }
    }
}
