// Stand-in backend for local runs and tests: a small HTTP server (JDK com.sun.net.httpserver) that answers the
// app's REST API and a Supabase Auth (GoTrue) look-alike under /auth/v1, computed from data.json plus in-memory state.
package io.talvatia.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.Instant
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

/**
 * Stand-in backend bound to 127.0.0.1. [port] 0 picks a free port; read [baseUrl] after [start].
 * All mutable state lives behind one lock, so handlers may run on several threads.
 */
class StubBackend(private val port: Int = 0) {
    private class Reply(val status: Int, val body: String?, val type: String = JSON_TYPE)
    private class Session(val email: String, val access: String, val refresh: String)
    private class User(val id: String, val createdAt: Instant)

    private val data = StubData.load()
    private val random = SecureRandom()
    private val lock = Any()
    private val pendingCodes = HashMap<String, String>()   // e-mail -> code still usable
    private val sentCodes = HashMap<String, String>()      // e-mail -> code last sent (for lastCode)
    private val users = HashMap<String, User>()
    private val byAccess = HashMap<String, Session>()
    private val byRefresh = HashMap<String, Session>()
    private val attempts = ArrayList<Attempt>()
    private val failures = LinkedHashMap<String, Int>()
    private var seq = 0L
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    /** "http://127.0.0.1:<port>"; only valid after [start]. */
    val baseUrl: String
        get() = "http://127.0.0.1:${server?.address?.port ?: error("StubBackend not started")}"

    @Synchronized
    fun start(): StubBackend {
        if (server != null) return this
        val pool = Executors.newFixedThreadPool(4) { r -> Thread(r, "stub-backend").apply { isDaemon = true } }
        server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0).apply {
            createContext("/") { handle(it) }
            executor = pool
            start()
        }
        executor = pool
        return this
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    /** The 6-digit code last sent to [email] (case-insensitive), or null. */
    fun lastCode(email: String): String? = synchronized(lock) { sentCodes[email.trim().lowercase()] }

    /** Test hook: every request whose path starts with [pathPrefix] answers [status]. */
    fun failWith(pathPrefix: String, status: Int) {
        synchronized(lock) { failures[pathPrefix] = status }
    }

    fun clearFailures() {
        synchronized(lock) { failures.clear() }
    }

    /** Forgets users' attempts, codes, sessions and failures. */
    fun reset() {
        synchronized(lock) {
            listOf(pendingCodes, sentCodes, users, byAccess, byRefresh, failures).forEach { it.clear() }
            attempts.clear()
        }
    }

    // ---- HTTP plumbing ----

    private class Req(ex: HttpExchange) {
        val method: String = ex.requestMethod.uppercase()
        val path: String = ex.requestURI.path.trimEnd('/')
        val query: Map<String, String> = (ex.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }.associate {
            val kv = it.split('=', limit = 2)
            decode(kv[0]) to decode(kv.getOrElse(1) { "" })
        }
        val bearer: String? = ex.requestHeaders.getFirst("Authorization")
            ?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }?.substring(7)?.trim()
        private val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val json: JsonObject by lazy {
            if (text.isBlank()) JsonObject(emptyMap())
            else Json.parseToJsonElement(text) as? JsonObject ?: throw IllegalArgumentException("JSON object expected")
        }

        private fun decode(s: String) = URLDecoder.decode(s, Charsets.UTF_8)
    }

    private fun handle(ex: HttpExchange) {
        try {
            val reply = try {
                route(ex, Req(ex))
            } catch (e: IllegalArgumentException) {
                Reply(400, error("bad request: ${e.message}"))
            }
            if (reply != null) send(ex, reply)
        } catch (e: Exception) {
            runCatching { send(ex, Reply(500, error("stub error: $e"))) }
        } finally {
            ex.close()
        }
    }

    private fun send(ex: HttpExchange, reply: Reply) {
        val bytes = reply.body?.toByteArray(Charsets.UTF_8)
        if (bytes == null || reply.status == 204 || reply.status == 304) {
            ex.sendResponseHeaders(reply.status, -1)
            return
        }
        ex.responseHeaders.set("Content-Type", reply.type)
        ex.sendResponseHeaders(reply.status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun error(message: String) = buildJsonObject { put("error", message) }.toString()
    private fun ok(body: JsonElement, status: Int = 200) = Reply(status, body.toString())
    private fun emailFor(token: String?): String? = synchronized(lock) { token?.let { byAccess[it]?.email } }

    /** Routes one request; returns null when the handler already wrote the response (streaming). */
    private fun route(ex: HttpExchange, req: Req): Reply? {
        synchronized(lock) { failures.entries.firstOrNull { req.path.startsWith(it.key) }?.value }
            ?.let { return Reply(it, error("stub failure")) }
        val s = req.query["subject"]
        val user = emailFor(req.bearer)
        val unauthorized = Reply(401, error("unauthorized"))
        return when ("${req.method} ${req.path}") {
            "GET /api/subjects" -> ok(buildJsonObject {
                put("count", data.subjects.size)
                putJsonArray("subjects") {
                    data.subjects.forEach { sub ->
                        add(buildJsonObject {
                            put("id", sub["id"] ?: JsonNull); put("slug", sub.str("slug")); put("name", sub.str("name"))
                            put("quizType", "mixed"); put("position", sub["position"] ?: JsonNull)
                        })
                    }
                }
            })
            "GET /api/quiz/questions" -> ok(questionList(s, data.questions(s)))
            "POST /api/attempts" -> user?.let { recordAttempt(it, req.json) } ?: unauthorized
            "GET /api/attempts/wrong" -> user?.let { ok(questionList(s, wrong(it, s))) } ?: unauthorized
            "GET /api/review/due" -> user?.let { ok(questionList(s, due(it, s))) } ?: unauthorized
            "GET /api/community/approved" -> user?.let { ok(questionList(s, data.community(s))) } ?: unauthorized
            "GET /api/glossary" -> ok(listing(s, "terms", data.subject(s)?.objects("glossary").orEmpty()))
            "GET /api/materials" -> ok(listing(s, "chapters", data.subject(s)?.objects("chapters").orEmpty()))
            "GET /api/syllabus" -> ok(buildJsonObject { put("subject", s); put("course", syllabusJson(data.subject(s)?.get("syllabus"))) })
            "GET /api/calendar" -> ok(calendar(s))
            "GET /api/timeline" -> user?.let { ok(timeline(it)) } ?: unauthorized
            "GET /api/leaderboard" -> ok(leaderboard())
            "POST /api/chat" -> if (user == null) unauthorized else { chat(ex, req.json, user); null }
            "POST /auth/v1/otp" -> otp(req.json)
            "POST /auth/v1/verify" -> verify(req.json)
            "GET /auth/v1/user" -> user?.let { ok(userInfo(it)) } ?: authError(401, "bad_jwt", "invalid JWT: unknown or expired token")
            "POST /auth/v1/logout" -> logout(req.bearer)
            "POST /auth/v1/token" -> refresh(req.query["grant_type"], req.json)
            else -> Reply(404, error("not found: ${req.method} ${req.path}"))
        }
    }

    // ---- quiz, attempts and derived lists ----

    private fun questionList(subject: String?, qs: List<JsonObject>) = buildJsonObject {
        put("subject", subject); put("count", qs.size); put("questions", JsonArray(qs.map(::questionJson)))
    }

    private fun listing(subject: String?, key: String, items: List<JsonObject>) = buildJsonObject {
        put("subject", subject); put("count", items.size); put(key, JsonArray(items))
    }

    private fun recordAttempt(email: String, body: JsonObject): Reply {
        val slug = body.str("subjectSlug") ?: throw IllegalArgumentException("subjectSlug required")
        val id = body.str("legacyId")?.toIntOrNull() ?: throw IllegalArgumentException("numeric legacyId required")
        val q = data.findQuestion(slug, id)
        val correct = if (q != null) isCorrect(q, body.str("givenAnswer").orEmpty())
        else (body["clientReportedCorrect"] as? JsonPrimitive)?.booleanOrNull ?: false
        synchronized(lock) { attempts += Attempt(email, slug, id, correct, Instant.now(), seq++) }
        return ok(buildJsonObject { put("ok", true) }, 201)
    }

    private fun attemptsOf(email: String, slug: String?): List<Attempt> =
        synchronized(lock) { attempts.filter { it.email == email && it.subject == slug } }

    /** Latest attempt per question id (attempts are kept in arrival order). */
    private fun latest(email: String, slug: String?): Map<Int, Attempt> = attemptsOf(email, slug).associateBy { it.questionId }

    private fun wrong(email: String, slug: String?): List<JsonObject> {
        val last = latest(email, slug)
        return data.questions(slug).filter { last[it.int("id")]?.correct == false }
    }

    /** Due for review: latest attempt wrong, or latest attempt older than 3 days. */
    private fun due(email: String, slug: String?): List<JsonObject> {
        val last = latest(email, slug)
        val cutoff = Instant.now().minus(3, ChronoUnit.DAYS)
        return data.questions(slug).filter { q -> last[q.int("id")]?.let { !it.correct || it.at < cutoff } ?: false }
    }

    private fun readiness(email: String, slug: String?) = buildJsonObject {
        val list = attemptsOf(email, slug)
        val last = list.associateBy { it.questionId }
        val ids = data.questions(slug).mapNotNull { it.int("id") }.toSet()
        fun share(part: Int, whole: Int) = if (whole == 0) 0.0 else Math.round(part * 1000.0 / whole) / 1000.0
        val coverage = share(last.keys.count { it in ids }, ids.size)
        val practice = share(list.count { it.correct }, list.size)
        val retention = share(last.values.count { it.correct }, last.size)
        put("total", Math.round((coverage + practice + retention) / 3 * 1000) / 1000.0)
        put("coverage", coverage); put("retention", retention); put("practice", practice)
        put("enoughData", list.size >= 3)
    }

    // ---- calendar, timeline, leaderboard ----

    private fun calendar(subject: String?): JsonObject {
        val events = data.calendar.filter { subject == null || it.str("subjectSlug") == subject }.map { e ->
            val day = today().plusDays((e.int("daysFromToday") ?: 0).toLong())
            val allDay = (e["allDay"] as? JsonPrimitive)?.booleanOrNull ?: (e.str("time") == null)
            val start = if (allDay) day.atStartOfDay(ZoneOffset.UTC).toInstant()
            else LocalDateTime.of(day, LocalTime.parse(e.str("time"))).toInstant(ZoneOffset.UTC)
            val end = if (allDay) start.plus(1, ChronoUnit.DAYS) else start.plus((e.int("minutes") ?: 90).toLong(), ChronoUnit.MINUTES)
            start to buildJsonObject {
                put("id", e["id"] ?: JsonNull); put("kind", e.str("kind")); put("title", e.str("title"))
                put("description", e.str("description")); put("startsAt", start.toString()); put("endsAt", end.toString())
                put("allDay", allDay); put("location", e.str("location")); put("subjectSlug", e.str("subjectSlug"))
            }
        }.sortedBy { it.first }.map { it.second }
        return buildJsonObject { put("count", events.size); put("events", JsonArray(events)) }
    }

    private fun timeline(email: String): JsonObject {
        val now = today()
        val nodes = data.timeline.map { n ->
            val date = now.plusDays((n.int("daysFromToday") ?: 0).toLong())
            val slug = n.str("subjectSlug")
            val past = date < now
            Triple(date, n, buildJsonObject {
                put("id", n.str("id")); put("date", date.toString()); put("kind", n.str("kind")); put("title", n.str("title"))
                put("subjectSlug", slug); put("subjectName", data.subject(slug)?.str("name")); put("ects", n.int("ects") ?: 0)
                put("past", past); put("grade", if (past) n["grade"] ?: JsonNull else JsonNull)
                put("readiness", readiness(email, slug))
                put("dueCount", due(email, slug).size); put("wrongCount", wrong(email, slug).size)
            })
        }.sortedBy { it.first }
        val passed = nodes.filter { (d, n) -> d < now && n["grade"].let { it != null && it !is JsonNull } }.sumOf { it.second.int("ects") ?: 0 }
        val left = nodes.count { (d, n) -> d >= now && n.str("kind") == "exam" }
        return buildJsonObject {
            putJsonObject("semester") { put("ectsPassed", passed); put("ectsTotal", data.ectsTotal); put("examsLeft", left) }
            put("nodes", JsonArray(nodes.map { it.third }))
        }
    }

    private fun leaderboard(): JsonArray {
        val all = synchronized(lock) { attempts.toList() }
        val rows = all.groupBy { it.email }.map { (email, list) ->
            val right = list.count { it.correct }
            val days = list.map { it.at.atZone(ZoneId.systemDefault()).toLocalDate() }.toSet()
            var streak = 0
            var day = today()
            while (day in days) { streak++; day = day.minusDays(1) }
            Triple(usernameOf(email), right * 10, buildJsonObject {
                put("username", usernameOf(email))
                putJsonObject("stats") {
                    put("xp", right * 10); put("level", 1 + right * 10 / 100); put("currentStreak", streak)
                    put("totalQuestions", list.size); put("correctAnswers", right)
                }
            })
        }
        return JsonArray(rows.sortedWith(compareByDescending<Triple<String, Int, JsonObject>> { it.second }.thenBy { it.first }).map { it.third })
    }

    // ---- chat (server-sent events) ----

    private fun chat(ex: HttpExchange, body: JsonObject, email: String) {
        val question = (body["messages"] as? JsonArray)?.mapNotNull { it as? JsonObject }
            ?.lastOrNull { it.str("role") == "user" }?.str("content")?.trim().orEmpty()
        val words = question.split(Regex("\\s+")).filter { it.isNotEmpty() }
        val parts = listOfNotNull(
            "Pytanie: $question" + if (question.lastOrNull()?.let { it in ".?!" } == true) " " else ". ",
            "Odpowiedź zastępcza dla ${usernameOf(email)}: ",
            "pytanie ma ${words.size} ${wordsPl(words.size)}",
            words.maxByOrNull { it.length }?.let { ", najdłuższe to „${it.trim('?', '.', ',', '!')}”" },
            data.subject(body.str("subject"))?.let { ", przedmiot: ${it.str("name")}" },
            ".",
        )
        ex.responseHeaders.set("Content-Type", "text/event-stream")
        ex.responseHeaders.set("Cache-Control", "no-cache")
        ex.sendResponseHeaders(200, 0) // chunked
        val out = ex.responseBody
        for (p in parts) {
            out.write("data: ${buildJsonObject { put("delta", p) }}\n\n".toByteArray(Charsets.UTF_8))
            out.flush()
            Thread.sleep(20)
        }
        out.write("data: [DONE]\n\n".toByteArray(Charsets.UTF_8))
        out.close()
    }

    private fun wordsPl(n: Int) = when {
        n == 1 -> "słowo"
        n % 10 in 2..4 && n % 100 !in 12..14 -> "słowa"
        else -> "słów"
    }

    // ---- Supabase Auth look-alike ----

    /** Error body in the GoTrue shape supabase-kt reads: "error_code" and "msg". */
    private fun authError(status: Int, code: String, msg: String) = ok(buildJsonObject {
        put("code", status); put("error_code", code); put("msg", msg)
    }, status)

    private fun otp(body: JsonObject): Reply {
        val email = body.str("email")?.trim()?.lowercase()?.takeIf { "@" in it }
            ?: return authError(400, "validation_failed", "A valid email address is required")
        val code = (100_000 + random.nextInt(900_000)).toString()
        synchronized(lock) { pendingCodes[email] = code; sentCodes[email] = code }
        // The code is only printed and kept for lastCode, whereas GoTrue e-mails it to the
        // address.
        println("[stub] code for $email: $code")
        return Reply(200, "{}")
    }

    private fun verify(body: JsonObject): Reply {
        val email = body.str("email")?.trim()?.lowercase()
        val token = body.str("token")?.trim()
        val accepted = synchronized(lock) {
            // Only the e-mail and the code are matched here. The "type" field that GoTrue's verify
            // endpoint requires is neither read nor checked.
            email != null && token != null && pendingCodes[email] == token && pendingCodes.remove(email) != null
        }
        if (!accepted) return authError(403, "otp_expired", "Token has expired or is invalid")
        return ok(newSession(email!!))
    }

    private fun logout(token: String?): Reply {
        synchronized(lock) { byAccess.remove(token)?.let { byRefresh.remove(it.refresh) } }
        // Always 204, even with a missing or unknown token, whereas GoTrue answers an
        // unauthenticated logout with 401.
        return Reply(204, null)
    }

    private fun refresh(grantType: String?, body: JsonObject): Reply {
        if (grantType != "refresh_token") return authError(400, "validation_failed", "Unsupported grant_type: $grantType")
        val old = synchronized(lock) { body.str("refresh_token")?.let { byRefresh.remove(it) } }
            ?: return authError(400, "refresh_token_not_found", "Invalid Refresh Token: Refresh Token Not Found")
        return ok(newSession(old.email))
    }

    private fun randomToken(bytes: Int = 24): String =
        Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(bytes).also(random::nextBytes))

    /** A fresh session (UserSession JSON); the access token is JWT-shaped but signed with random bytes. */
    private fun newSession(email: String): JsonObject {
        val user = synchronized(lock) { users.getOrPut(email) { User(UUID.randomUUID().toString(), Instant.now()) } }
        val now = Instant.now().epochSecond
        fun b64(o: JsonObject) = Base64.getUrlEncoder().withoutPadding().encodeToString(o.toString().toByteArray())
        val claims = buildJsonObject {
            put("sub", user.id); put("email", email); put("aud", "authenticated"); put("role", "authenticated")
            put("aal", "aal1"); put("session_id", UUID.randomUUID().toString()); put("iat", now); put("exp", now + 3600)
        }
        val access = b64(buildJsonObject { put("alg", "HS256"); put("typ", "JWT") }) + "." + b64(claims) + "." + randomToken(32)
        val session = Session(email, access, randomToken())
        // The session stays valid until logout, refresh or reset, even after the "exp" claim has
        // passed. GoTrue-issued tokens are rejected once exp is reached.
        synchronized(lock) { byAccess[access] = session; byRefresh[session.refresh] = session }
        return buildJsonObject {
            put("access_token", access); put("token_type", "bearer"); put("expires_in", 3600)
            put("expires_at", now + 3600); put("refresh_token", session.refresh); put("user", userInfo(email))
        }
    }

    /** UserInfo JSON with the fields supabase-kt requires (id, aud) plus e-mail and timestamps. */
    private fun userInfo(email: String): JsonObject {
        val user = synchronized(lock) { users.getOrPut(email) { User(UUID.randomUUID().toString(), Instant.now()) } }
        val created = user.createdAt.truncatedTo(ChronoUnit.SECONDS).toString()
        return buildJsonObject {
            put("id", user.id); put("aud", "authenticated"); put("role", "authenticated")
            put("email", email); put("phone", "")
            put("email_confirmed_at", created); put("confirmed_at", created); put("last_sign_in_at", created)
            put("created_at", created); put("updated_at", created)
            putJsonObject("app_metadata") { put("provider", "email"); putJsonArray("providers") { add(JsonPrimitive("email")) } }
            putJsonObject("user_metadata") { }
            putJsonArray("identities") { }
        }
    }

    private companion object {
        const val JSON_TYPE = "application/json; charset=utf-8"
    }
}

/** Starts the stand-in on 127.0.0.1 at port args[0] (default 8787), prints the base URL and blocks. */
fun main(args: Array<String>) {
    val backend = StubBackend(args.firstOrNull()?.toIntOrNull() ?: 8787).start()
    println(backend.baseUrl)
    Thread.currentThread().join()
}
