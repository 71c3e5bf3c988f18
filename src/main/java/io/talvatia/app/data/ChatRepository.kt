/*
 * Streams a chat reply as text pieces. streamChat posts the turns and optional subject as JSON
 * with a bearer token. It then reads the response body line by line as server-sent events and
 * emits each non-empty delta through the flow. The request runs on the IO dispatcher and only when
 * the flow is collected.
 */
package io.talvatia.app.data

import io.ktor.client.request.header
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.utils.io.readUTF8Line
import io.talvatia.app.core.appJson
import io.talvatia.app.core.httpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flowOn

object ChatRepository {

    fun streamChat(
        turns: List<ChatTurn>,
        subject: String?,
        accessToken: String,
    ): Flow<String> = channelFlow {
        httpClient.prepareRequest {
            method = HttpMethod.Post
            url("https://talvatia.example/api/chat")
            header(HttpHeaders.Authorization, "Bearer $accessToken")
            contentType(ContentType.Application.Json)
            setBody(ChatRequest(messages = turns, subject = subject))
        }.execute { response ->
            val channel = response.bodyAsChannel()
            while (!channel.isClosedForRead) {
                // A null line means the body has ended, so reading stops there too.
                val line = channel.readUTF8Line() ?: break
                // Only data lines carry payloads, so blank separators and other event fields are
                // skipped.
                if (!line.startsWith("data:")) continue
                val payload = line.removePrefix("data:").trim()
                // The DONE marker ends the stream before any decode is tried.
                if (payload == "[DONE]") break
                // A payload that fails to decode becomes null and is skipped rather than failing
                // the flow.
                val chunk = runCatching {
                    appJson.decodeFromString(ChatDelta.serializer(), payload)
                }.getOrNull()
                val token = chunk?.delta
                if (!token.isNullOrEmpty()) {
                    send(token)
                }
            }
        }
    }.flowOn(Dispatchers.IO)
}
