package io.talvatia.app.core

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.http.Url
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

/** JSON used for every API payload; the DTOs' defaults cover keys the server leaves out. */
val appJson: Json = Json { ignoreUnknownKeys = true }

/**
 * When the system property `talvatia.api` is set (e.g. `http://127.0.0.1:8787`), every request
 * goes to that base: scheme, host and port are replaced, path and query are kept.
 */
internal val ApiBaseOverride = createClientPlugin("TalvaTiaApiBase") {
    onRequest { request, _ ->
        val base = System.getProperty("talvatia.api")?.takeIf { it.isNotBlank() } ?: return@onRequest
        val url = Url(base)
        request.url.protocol = url.protocol
        request.url.host = url.host
        request.url.port = url.port
    }
}

/** Shared HTTP client; non-2xx responses throw [io.ktor.client.plugins.ResponseException]. */
val httpClient: HttpClient = HttpClient(OkHttp) {
    expectSuccess = true
    install(ContentNegotiation) { json(appJson) }
    install(ApiBaseOverride)
}
