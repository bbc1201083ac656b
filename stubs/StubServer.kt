// A small in-memory stand-in for the app's backend API, for tests and the start; not the real server.
package com.belrotro.a3355app.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.*
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.Executors

object StubServer {
    private class Account(val id: Int, val username: String, val password: String, val nickname: String)

    private lateinit var base: String
    private lateinit var data: JsonObject
    private lateinit var types: List<JsonObject>
    private lateinit var videos: List<JsonObject>
    private val accounts = mutableListOf<Account>()
    private val tokens = mutableMapOf<String, Account>()
    private val comments = mutableMapOf<Int, MutableList<JsonObject>>()
    private val ratings = mutableMapOf<Int, MutableMap<Int, Int>>() // video id -> user id -> score
    private var commentSeq = 0

    @Synchronized
    fun start(dataFile: File = File(System.getProperty("stub.data") ?: "stubs/stub-data.json")): String {
        // Kept in a system property so that classes loaded again (e.g. by Robolectric) reuse the running server.
        System.getProperty("stub.url")?.let { return it }
        data = Json.parseToJsonElement(dataFile.readText()).jsonObject
        types = data["types"]!!.jsonArray.map { it.jsonObject }
        videos = data["videos"]!!.jsonArray.map { it.jsonObject }
        val address = InetAddress.getLoopbackAddress()
        val server = HttpServer.create(InetSocketAddress(address, 0), 0)
        server.executor = Executors.newCachedThreadPool { r -> Thread(r).apply { isDaemon = true } }
        server.createContext("/") { handle(it) }
        // The dispatcher thread inherits daemon status from the thread that starts the server.
        Thread { server.start() }.also { it.isDaemon = true; it.start(); it.join() }
        val host = address.hostAddress.let { if (':' in it) "[$it]" else it }
        base = "http://$host:${server.address.port}/"
        System.setProperty("stub.url", base)
        return base
    }

    private fun handle(ex: HttpExchange) {
        val (status, body) = try { synchronized(this) { route(ex) } } catch (e: Exception) { 400 to fail(e.toString()) }
        val bytes = body.toString().toByteArray()
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun route(ex: HttpExchange): Pair<Int, JsonObject> {
        val path = ex.requestURI.path.trimEnd('/')
        val q = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val kv = it.split('=', limit = 2)
            dec(kv[0]) to dec(kv.getOrElse(1) { "" })
        }
        val get = ex.requestMethod == "GET"
        val post = ex.requestMethod == "POST"
        val user = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.let { tokens[it] }
        val body by lazy { Json.parseToJsonElement(ex.requestBody.readBytes().toString(Charsets.UTF_8)).jsonObject }
        val m = Regex("/api/videos/(\\d+)(/comments|/rating)?").matchEntire(path)
        return when {
            get && path == "/api/app/version" -> version(q)
            post && path == "/api/auth/register" -> register(body)
            post && path == "/api/auth/login" -> login(body)
            get && path == "/api/videos" -> list(q)
            get && path == "/api/search" -> search(q)
            get && m != null -> {
                val id = m.groupValues[1].toInt()
                when (m.groupValues[2]) {
                    "/comments" -> ok(page(comments[id].orEmpty().asReversed(), q, 20))
                    "/rating" -> 200 to summary(id, user)
                    else -> detail(id)
                }
            }
            post && path == "/api/comments" -> comment(body, user)
            post && path == "/api/ratings" -> rate(body, user)
            else -> 404 to fail("not found")
        }
    }

    private fun version(q: Map<String, String>): Pair<Int, JsonObject> {
        val v = data["version"]!!.jsonObject
        val build = q["build"]?.toIntOrNull() ?: 0
        val force = build < v.int("min_supported_build")
        return ok(buildJsonObject {
            put("platform", q["platform"] ?: "android"); put("update_enabled", true)
            put("has_update", build < v.int("latest_build")); put("force_update", force); put("force_update_now", force)
            v.forEach { (k, e) -> put(k, e) }
        })
    }

    private fun register(b: JsonObject): Pair<Int, JsonObject> {
        val name = b.str("username")
        val password = b.str("password")
        if (name.isBlank() || password.isBlank()) return 200 to fail("账号和密码不能为空")
        if (accounts.any { it.username == name }) return 200 to fail("账号已存在")
        val account = Account(accounts.size + 1, name, password, b.str("nickname").ifBlank { name })
        accounts += account
        return auth(account)
    }

    private fun login(b: JsonObject): Pair<Int, JsonObject> {
        val account = accounts.find { it.username == b.str("username") && it.password == b.str("password") }
            ?: return 200 to fail("账号或密码错误")
        return auth(account)
    }

    private fun auth(a: Account): Pair<Int, JsonObject> {
        val token = UUID.randomUUID().toString()
        tokens[token] = a
        return 200 to buildJsonObject { put("success", true); put("user", userJson(a)); put("token", token) }
    }

    private fun list(q: Map<String, String>): Pair<Int, JsonObject> {
        fun f(k: String) = q[k]?.takeIf { it.isNotBlank() }
        val type = types.find { it.str("slug") == q["type"] }
        val subtype = type?.get("children")?.jsonArray?.map { it.jsonObject }?.find { it.str("slug") == f("subtype") }
        val found = videos.filter { v ->
            v.str("type") == q["type"] && listOf("subtype", "year", "area").all { f(it) == null || v.str(it) == f(it) }
        }
        val sort = f("sort") ?: "latest"
        val sorted = when (sort) {
            "hot" -> found.sortedByDescending { it.int("views") }
            "rating" -> found.sortedByDescending { avg(it) }
            else -> found.sortedByDescending { it.str("updated_at") }
        }
        return ok(page(sorted.map(::card), q) {
            putJsonObject("filters") {
                type?.let { put("type", it) }
                subtype?.let { put("subtype", it) }
                put("year", f("year")); put("area", f("area")); put("sort", sort)
            }
        })
    }

    private fun search(q: Map<String, String>): Pair<Int, JsonObject> {
        val k = q["keyword"].orEmpty().trim()
        val found = if (k.isEmpty()) emptyList() else videos.filter { v ->
            listOf("title", "actors", "director").any { v.str(it).contains(k, ignoreCase = true) }
        }
        return ok(page(found.map(::card), q))
    }

    private fun detail(id: Int): Pair<Int, JsonObject> {
        val v = videos.find { it.int("id") == id } ?: return 404 to fail("视频不存在")
        val video = buildJsonObject {
            card(v).forEach { (k, e) -> put(k, e) }
            for (k in listOf("language", "duration", "description", "director", "actors")) v[k]?.let { put(k, it) }
            put("rating_count", ratings[id]?.size ?: 0)
            putJsonArray("play_sources") {
                v["sources"]!!.jsonArray.forEachIndexed { s, name ->
                    addJsonObject {
                        put("name", name)
                        putJsonArray("episodes") {
                            for (e in 1..v.int("episodes")) addJsonObject {
                                put("index", e); put("name", "第${e}集"); put("url", abs("media/$id/${s + 1}/$e.m3u8"))
                            }
                        }
                    }
                }
            }
        }
        val related = videos.filter { it.str("type") == v.str("type") && it.int("id") != id }.take(6).map(::card)
        return ok(buildJsonObject { put("video", video); put("related", JsonArray(related)) })
    }

    private fun comment(b: JsonObject, user: Account?): Pair<Int, JsonObject> {
        if (user == null) return 401 to fail("请先登录")
        val content = b.str("content").trim()
        if (content.isEmpty()) return 400 to fail("评论内容不能为空")
        val c = buildJsonObject {
            put("id", ++commentSeq); put("content", content); put("user", userJson(user)); put("nickname", user.nickname)
            put("created_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
        }
        comments.getOrPut(b.int("video_id")) { mutableListOf() } += c
        return ok(c)
    }

    private fun rate(b: JsonObject, user: Account?): Pair<Int, JsonObject> {
        if (user == null) return 401 to fail("请先登录")
        val score = b["score"]?.jsonPrimitive?.intOrNull?.takeIf { it in 1..5 }
            ?: return 400 to fail("评分必须在1到5之间")
        val id = b.int("video_id")
        ratings.getOrPut(id) { mutableMapOf() }[user.id] = score
        return 200 to summary(id, user)
    }

    private fun summary(id: Int, user: Account?) = buildJsonObject {
        put("avg", ratings[id]?.values?.average() ?: 0.0)
        put("count", ratings[id]?.size ?: 0)
        put("userRating", user?.let { ratings[id]?.get(it.id) })
    }

    private fun card(v: JsonObject) = buildJsonObject {
        val type = types.first { it.str("slug") == v.str("type") }
        for (k in listOf("id", "title", "updated_at", "year", "area", "update_info", "views")) put(k, v[k]!!)
        put("cover_image", abs(v.str("cover_image")))
        put("rating_avg", avg(v))
        put("slug", "video-${v.int("id")}")
        putJsonObject("type") { put("name", type.str("name")); put("slug", type.str("slug")) }
    }

    // Stored ratings win over the seed value once there are any.
    private fun avg(v: JsonObject) = ratings[v.int("id")]?.values?.average() ?: v.double("rating_avg")

    private fun page(items: List<JsonElement>, q: Map<String, String>, size: Int = data.int("page_size"), extra: JsonObjectBuilder.() -> Unit = {}) =
        buildJsonObject {
            val p = maxOf(1, q["page"]?.toIntOrNull() ?: 1)
            put("list", JsonArray(items.drop((p - 1) * size).take(size)))
            putJsonObject("pagination") {
                put("page", p); put("total_pages", maxOf(1, (items.size + size - 1) / size)); put("total", items.size)
            }
            extra()
        }

    private fun userJson(a: Account) = buildJsonObject { put("id", a.id); put("username", a.username); put("nickname", a.nickname) }
    private fun ok(d: JsonObject) = 200 to buildJsonObject { put("success", true); put("data", d) }
    private fun fail(error: String) = buildJsonObject { put("success", false); put("error", error) }

    private fun abs(url: String) = if (url.startsWith("http")) url else base + url
    private fun dec(s: String) = URLDecoder.decode(s, Charsets.UTF_8)
    private fun JsonObject.str(k: String) = this[k]?.jsonPrimitive?.contentOrNull.orEmpty()
    private fun JsonObject.int(k: String) = this[k]!!.jsonPrimitive.int
    private fun JsonObject.double(k: String) = this[k]!!.jsonPrimitive.double
}
