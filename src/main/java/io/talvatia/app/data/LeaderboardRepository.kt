package io.talvatia.app.data

import io.ktor.client.call.body
import io.ktor.client.request.get
import io.talvatia.app.core.httpClient

/**
 * Fetches the leaderboard with a plain `GET` on the shared HTTP client.
 *
 * Request and decode failures are not caught here; they propagate to the caller.
 */
object LeaderboardRepository {

    private const val ENDPOINT = "https://app.example/api/leaderboard"

    /**
     * Expects a JSON array; fields missing from a row fall back to LeaderboardEntry defaults.
     */
    suspend fun fetchLeaderboard(): List<LeaderboardEntry> =
        httpClient.get(ENDPOINT).body<List<LeaderboardEntry>>()
}
