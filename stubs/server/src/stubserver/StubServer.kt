// Stand-in for the app's own server: a small in-memory HTTP server on 127.0.0.1 that answers the
// app's ApiService paths by the app's wire rules ({code, msg, data} envelopes, {total, rows} pages,
// "Authorization: Bearer <token>"), and serves the images, media files, HTML pages and the update's APK
// that the catalogue names. All state lives in memory and starts from stubs/server/catalogue.json.
package stubserver

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.imageio.ImageIO

/** An answer with a code other than 200; the app shows [msg]. */
class ApiError(val code: Int, override val message: String) : RuntimeException(message)

fun fail(msg: String, code: Int = 500): Nothing = throw ApiError(code, msg)

/** One request as the handlers see it. */
class Call(val ex: HttpExchange, val path: String, val vars: List<String>, val userId: Long?) {
    val query: Map<String, String> = parseQuery(ex.requestURI.rawQuery)
    val rawBody: ByteArray by lazy { ex.requestBody.readBytes() }
    val json: JsonElement by lazy {
        val text = String(rawBody, Charsets.UTF_8)
        if (text.isBlank()) JsonObject() else JsonParser.parseString(text)
    }
    val body: JsonObject get() = json as? JsonObject ?: JsonObject()

    /** The signed-in user; routes marked as needing login never reach a handler without one. */
    val uid: Long get() = userId ?: fail("Please log in", 401)

    fun q(key: String): String = query[key].orEmpty()
    fun b(key: String): String = body.get(key)?.takeUnless { it.isJsonNull }?.asString.orEmpty()
    fun bLong(key: String): Long = b(key).toLongOrNull() ?: 0L
    fun v(i: Int = 0): String = vars[i]
    val pageNum: Int get() = (q("pageNum").toIntOrNull() ?: 1).coerceAtLeast(1)
    val pageSize: Int get() = (q("pageSize").toIntOrNull() ?: 10).coerceIn(1, 500)
    val language: String get() = ex.requestHeaders.getFirst("content-language").orEmpty().ifBlank { "en" }

    /** A {total, rows} page of [all], from pageNum (from 1) and pageSize. */
    fun <T> page(all: List<T>, map: (T) -> Any): Map<String, Any> =
        mapOf("total" to all.size, "rows" to all.drop((pageNum - 1) * pageSize).take(pageSize).map(map))

    companion object {
        fun parseQuery(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }
            .associate { part ->
                val i = part.indexOf('=')
                val k = if (i < 0) part else part.substring(0, i)
                val v = if (i < 0) "" else part.substring(i + 1)
                URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
            }
    }
}

private class Route(val method: String, val segments: List<String>, val auth: Boolean, val handler: (Call) -> Any?)

class StubServer {
    private var http: HttpServer? = null
    private var pool: ExecutorService? = null
    var port: Int = 0
        private set
    /** The server's own base URL, e.g. "http://127.0.0.1:8480"; catalogue URLs are built from it. */
    val url: String get() = "http://127.0.0.1:$port"

    private val routes = mutableListOf<Route>()
    private var nextId = 100_000L
    val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
    val seed: JsonObject = loadCatalogue()

    val accounts = Accounts(this)
    val catalogue = Catalogue(this)
    val social = Social(this)
    val coins = Coins(this)
    val messages = Messages(this)
    val creator = Creator(this)

    /** Uploaded files by ossId: (file name, content type, bytes). */
    val files = mutableMapOf<String, Triple<String, String, ByteArray>>()

    init {
        accounts.routes()
        catalogue.routes()
        social.routes()
        coins.routes()
        messages.routes()
        creator.routes()
        accounts.seedUsers()
        post("api/upload/file", auth = true) { upload(it) }
    }

    @Synchronized
    fun newId(): Long = ++nextId

    fun get(path: String, auth: Boolean = false, handler: (Call) -> Any?) = add("GET", path, auth, handler)
    fun post(path: String, auth: Boolean = false, handler: (Call) -> Any?) = add("POST", path, auth, handler)
    private fun add(method: String, path: String, auth: Boolean, handler: (Call) -> Any?) {
        routes += Route(method, path.split('/'), auth, handler)
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. Returns once bound, with [port] set. */
    fun start(port: Int = 0): StubServer {
        System.setProperty("java.awt.headless", "true")
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
        pool = Executors.newFixedThreadPool(4) { r -> Thread(r, "stub-server").apply { isDaemon = true } }
        server.executor = pool
        server.start()
        http = server
        this.port = server.address.port
        return this
    }

    fun stop() {
        http?.stop(0)
        pool?.shutdownNow()
        http = null
        pool = null
    }

    fun log(line: String) = println("[stub-server] $line")

    fun expand(text: String): String = text.replace("{base}", url)

    // ---- Test-only hooks (no endpoint reaches these) ----

    /** A support agent's reply to a feedback thread; the user gets a feedback message. */
    @Synchronized
    fun replyToFeedback(feedbackId: Long, content: String) = messages.staffReply(feedbackId, content)

    /** Staff approve a pending creator application. */
    @Synchronized
    fun approveCreator(userId: Long) = creator.approve(userId)

    /** The last e-mail or SMS code sent to [address] (also written to stdout). */
    @Synchronized
    fun lastCode(address: String): String? = accounts.codes[address.lowercase()]

    // ---- Dispatch ----

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.rawPath.trimStart('/')
        try {
            when {
                path.startsWith("img/") -> return send(ex, 200, "image/png", image(path.removePrefix("img/")))
                path.startsWith("media/") -> return media(ex, path.removePrefix("media/"))
                path.startsWith("files/") -> {
                    val f = synchronized(this) { files[path.split('/').getOrNull(1)] }
                        ?: return send(ex, 404, "text/plain", "not found".toByteArray())
                    return send(ex, 200, f.second, f.third)
                }
                path.startsWith("apk/") -> return send(ex, 200, "application/vnd.android.package-archive", "stub-apk ${path.removePrefix("apk/")}\n".toByteArray())
                path.startsWith("page/") -> return send(ex, 200, "text/html; charset=utf-8", page(path.removePrefix("page/")).toByteArray())
            }
        } catch (e: Exception) {
            return send(ex, 404, "text/plain", (e.message ?: "not found").toByteArray())
        }
        val envelope: Map<String, Any?> = synchronized(this) {
            val token = ex.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Bearer ").trim()
            val userId = accounts.userForToken(token)
            val segments = path.split('/')
            val route = routes.firstOrNull { r -> r.method == ex.requestMethod && r.segments == segments }
                ?: routes.firstOrNull { r ->
                    r.method == ex.requestMethod && r.segments.size == segments.size &&
                        r.segments.indices.all { r.segments[it] == "{}" || r.segments[it] == segments[it] }
                }
            if (route == null) {
                mapOf("code" to 404, "msg" to "No such endpoint: ${ex.requestMethod} /$path")
            } else if (route.auth && userId == null) {
                mapOf("code" to 401, "msg" to "Please log in")
            } else {
                val vars = route.segments.indices.filter { route.segments[it] == "{}" }
                    .map { URLDecoder.decode(segments[it], "UTF-8") }
                try {
                    val data = route.handler(Call(ex, path, vars, userId))
                    mapOf("code" to 200, "msg" to "OK", "data" to data)
                } catch (e: ApiError) {
                    mapOf("code" to e.code, "msg" to e.message)
                } catch (e: Exception) {
                    log("error on /$path: $e")
                    mapOf("code" to 500, "msg" to (e.message ?: "Server error"))
                }
            }
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(envelope).toByteArray())
    }

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
    }

    /** A plain solid-colour PNG whose colour follows from its name. */
    private fun image(name: String): ByteArray {
        val img = BufferedImage(48, 64, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = Color.getHSBColor((name.hashCode() and 0xffff) / 65535f, 0.45f, 0.85f)
        g.fillRect(0, 0, img.width, img.height)
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    /**
     * A media file for the player stand-in: media/{episodeId}/{quality}.mp4. It is a small text body
     * that names the episode and the duration the catalogue gives it (also in X-Duration-Seconds;
     * the URLs carry it as `?duration=` in ms, which the player stand-in reads).
     */
    private fun media(ex: HttpExchange, rest: String) {
        val episodeId = rest.substringBefore('/')
        val seconds = synchronized(this) { catalogue.episode(episodeId)?.seconds } ?: fail("No such media", 404)
        ex.responseHeaders.set("X-Duration-Seconds", seconds.toString())
        send(ex, 200, "video/mp4", "stub-media episode=$episodeId quality=${rest.substringAfter('/')} duration=$seconds\n".toByteArray())
    }

    /** Plain HTML pages: agreements, customer service, notices, the pay page. */
    private fun page(name: String): String = synchronized(this) {
        val parts = name.split('/')
        val (title, body) = when (parts[0]) {
            "agreement_user" -> "User agreement" to "<p>By using this app you agree to watch responsibly.</p>"
            "agreement_privacy" -> "Privacy policy" to "<p>We keep your account, watch history and orders to run the service.</p>"
            "customer_service" -> "Customer service" to "<p>Write to ${catalogue.config("service_email")}.</p>"
            "download", "share" -> "Tianju" to "<p>Get the app and watch short dramas.</p>"
            "notice" -> messages.noticePage(parts.getOrNull(1)?.toLongOrNull())
            "pay" -> coins.payPage(parts.getOrNull(1)?.toLongOrNull() ?: fail("No order", 404))
            else -> fail("No such page", 404)
        }
        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head>" +
            "<body><h1>$title</h1>$body</body></html>"
    }

    private fun upload(c: Call): Map<String, Any> {
        val type = c.ex.requestHeaders.getFirst("Content-Type").orEmpty()
        val boundary = type.substringAfter("boundary=", "").trim('"')
        if (boundary.isEmpty()) fail("Expected a multipart upload")
        val text = String(c.rawBody, Charsets.ISO_8859_1)
        val part = text.split("--$boundary").firstOrNull { it.contains("filename=") } ?: fail("No file in the upload")
        val headers = part.substringBefore("\r\n\r\n")
        val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        val original = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1).orEmpty().ifBlank { "file" }
        val mime = Regex("(?i)content-type:\\s*(\\S+)").find(headers)?.groupValues?.get(1) ?: "application/octet-stream"
        val ossId = newId().toString()
        val suffix = original.substringAfterLast('.', "")
        val fileName = if (suffix.isEmpty()) ossId else "$ossId.$suffix"
        files[ossId] = Triple(fileName, mime, content)
        return mapOf(
            "createBy" to c.uid.toString(), "createTime" to now(), "fileName" to fileName,
            "fileSuffix" to if (suffix.isEmpty()) "" else ".$suffix", "originalName" to original, "ossId" to ossId,
            "service" to "local", "url" to "$url/files/$ossId/$fileName"
        )
    }

    /** The URL of an uploaded file, given its ossId or URL. */
    fun fileUrl(idOrUrl: String): String =
        if (files.containsKey(idOrUrl)) "$url/files/$idOrUrl/${files[idOrUrl]!!.first}" else idOrUrl

    private fun loadCatalogue(): JsonObject {
        val text = javaClass.getResourceAsStream("/catalogue.json")?.use { String(it.readBytes(), Charsets.UTF_8) }
            ?: listOf("stubs/server/catalogue.json", "../stubs/server/catalogue.json").map(::File).firstOrNull { it.isFile }?.readText()
            ?: error("catalogue.json not found")
        return JsonParser.parseString(text).asJsonObject
    }
}

private val timeFormat = ThreadLocal.withInitial { SimpleDateFormat("yyyy-MM-dd HH:mm:ss") }
private val dayFormat = ThreadLocal.withInitial { SimpleDateFormat("yyyy-MM-dd") }

fun now(): String = timeFormat.get().format(Date())
fun time(millis: Long): String = timeFormat.get().format(Date(millis))
fun today(): String = dayFormat.get().format(Date())
fun day(millis: Long): String = dayFormat.get().format(Date(millis))

// Small readers for the seed JSON.
fun JsonObject.s(key: String, default: String = ""): String = get(key)?.takeUnless { it.isJsonNull }?.asString ?: default
fun JsonObject.i(key: String, default: Int = 0): Int = get(key)?.takeUnless { it.isJsonNull }?.asInt ?: default
fun JsonObject.l(key: String): Long = get(key)?.takeUnless { it.isJsonNull }?.asLong ?: 0L
fun JsonObject.d(key: String): Double = get(key)?.takeUnless { it.isJsonNull }?.asDouble ?: 0.0
fun JsonObject.objects(key: String): List<JsonObject> = getAsJsonArray(key)?.map { it.asJsonObject }.orEmpty()

/** Starts the server on 127.0.0.1 (port from the first argument, default 8480) and prints its URL. */
fun main(args: Array<String>) {
    val server = StubServer().start(args.firstOrNull()?.toIntOrNull() ?: 8480)
    println("Stub server running at ${server.url}")
    Thread.currentThread().join()
}
