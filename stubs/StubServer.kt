// Stands in for the app's own server (the `/actions/...` backend behind core/suite/Api.kt, the
// market relay, the book/media file hosts, the update and app catalogues, and the local LLM at
// Store.localLlmUrl). One HTTP server on 127.0.0.1 (okhttp's MockWebServer, which also upgrades to web
// sockets); every path the app calls is served on one port.
// State lives in memory, built from the seed files in stubs/data/*.json and the requests it gets.
// Use: `val s = StubServer.start()`, then point the app at `s.baseUrl` (core.suite.Server.baseUrl,
// or -Dsuite.baseUrl, and Store.localLlmUrl for the local model); `s.stop()` when done.
package stubs

import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.logging.Level
import java.util.logging.Logger
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

/** One request as the handlers see it. */
class Req(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    val headers: Map<String, String>,
    val raw: ByteArray,
    val params: Map<String, String>,
    val base: String,
) {
    /** The body parsed as JSON; an empty or non-JSON body reads as an empty object. */
    val body: JsonObject by lazy {
        runCatching { Json.parseToJsonElement(raw.decodeToString()) as? JsonObject }.getOrNull() ?: JsonObject(emptyMap())
    }
    fun p(k: String) = params[k] ?: ""
    fun q(k: String) = query[k]
    fun qi(k: String, def: Int) = query[k]?.toIntOrNull() ?: def
    fun s(k: String) = body.s(k)
}

/** One answer: status, content type and bytes; with [ws], the upgrade to a web socket that [ws] serves. */
class Resp(val status: Int, val type: String, val bytes: ByteArray, val headers: Map<String, String> = emptyMap(), val ws: WebSocketListener? = null)

fun ok(v: Any?, status: Int = 200) = Resp(status, "application/json", j(v).toString().toByteArray())
fun err(status: Int, msg: String, extra: Map<String, Any?> = emptyMap()) = ok(mapOf("error" to msg) + extra, status)
fun bytes(type: String, b: ByteArray) = Resp(200, type, b)

// ── JSON helpers ────────────────────────────────────────────────────────

/** Plain Kotlin values (maps, lists, numbers, strings, booleans, JSON) to a JSON tree. */
fun j(v: Any?): JsonElement = when (v) {
    null -> JsonNull
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Map<*, *> -> JsonObject(v.entries.associate { (k, x) -> k.toString() to j(x) })
    is Iterable<*> -> JsonArray(v.map { j(it) })
    is Array<*> -> JsonArray(v.map { j(it) })
    is DoubleArray -> JsonArray(v.map { JsonPrimitive(it) })
    else -> JsonPrimitive(v.toString())
}

fun JsonElement?.s(k: String): String? = ((this as? JsonObject)?.get(k) as? JsonPrimitive)?.contentOrNull
fun JsonElement?.d(k: String): Double? = ((this as? JsonObject)?.get(k) as? JsonPrimitive)?.let { it.doubleOrNull ?: it.contentOrNull?.toDoubleOrNull() }
fun JsonElement?.b(k: String): Boolean? = ((this as? JsonObject)?.get(k) as? JsonPrimitive)?.let { it.booleanOrNull ?: it.contentOrNull?.toBooleanStrictOrNull() }
fun JsonElement?.a(k: String): List<JsonElement> = ((this as? JsonObject)?.get(k) as? JsonArray) ?: emptyList()
fun JsonElement?.o(k: String): JsonObject = ((this as? JsonObject)?.get(k) as? JsonObject) ?: JsonObject(emptyMap())
fun JsonElement?.strings(k: String): List<String> = a(k).mapNotNull { (it as? JsonPrimitive)?.contentOrNull }

/** Copy of [o] with [changes] set (a null value removes the key). */
fun JsonObject.with(vararg changes: Pair<String, Any?>): JsonObject {
    val m = LinkedHashMap<String, JsonElement>(this)
    for ((k, v) in changes) if (v == null) m.remove(k) else m[k] = j(v)
    return JsonObject(m)
}

fun sha256(b: ByteArray): String = MessageDigest.getInstance("SHA-256").digest(b).joinToString("") { "%02x".format(it) }

/** A deterministic pseudo-random stream, so generated series repeat from run to run. */
class Rnd(seed: Long) {
    private var x = seed xor 0x5DEECE66DL
    fun next(): Double { x = (x * 6364136223846793005L + 1442695040888963407L); return ((x ushr 11) and 0xFFFFFFFFFFFFFL).toDouble() / 0x10000000000000L }
}

/** The route table: method + path pattern (with `{name}` segments, `{name...}` for the rest). */
class Router {
    private class Route(val method: String, val regex: Regex, val names: List<String>, val h: (Req) -> Resp)
    private val routes = ArrayList<Route>()

    fun on(method: String, pattern: String, h: (Req) -> Resp) {
        val names = ArrayList<String>()
        val rx = Regex("\\{([A-Za-z]+)(\\.\\.\\.)?\\}|[^{]+").findAll(pattern).joinToString("") { m ->
            if (m.groupValues[1].isNotEmpty()) {
                names += m.groupValues[1]
                if (m.groupValues[2].isNotEmpty()) "(.+)" else "([^/]+)"
            } else Regex.escape(m.value)
        }
        routes += Route(method, Regex("$rx/?"), names, h)
    }
    fun get(p: String, h: (Req) -> Resp) = on("GET", p, h)
    fun post(p: String, h: (Req) -> Resp) = on("POST", p, h)
    fun put(p: String, h: (Req) -> Resp) = on("PUT", p, h)
    fun delete(p: String, h: (Req) -> Resp) = on("DELETE", p, h)

    /** The handler and path parameters for [method] [path]; 405 when only another method matches. */
    fun find(method: String, path: String): Pair<((Req) -> Resp)?, Map<String, String>>? {
        var other = false
        for (r in routes) {
            val m = r.regex.matchEntire(path) ?: continue
            if (r.method != method && !(method == "HEAD" && r.method == "GET")) { other = true; continue }
            val ps = r.names.zip(m.groupValues.drop(1)).associate { (k, v) -> k to URLDecoder.decode(v, "UTF-8") }
            return r.h to ps
        }
        return if (other) null to emptyMap() else null
    }
}

/** The seed files in stubs/data, found from the working directory or the `stubs.data` property. */
object Seeds {
    val dir: File by lazy {
        System.getProperty("stubs.data")?.let { return@lazy File(it) }
        var d: File? = File(System.getProperty("user.dir")).absoluteFile
        while (d != null) {
            val f = File(d, "stubs/data")
            if (f.isDirectory) return@lazy f
            d = d.parentFile
        }
        File("stubs/data")
    }
    fun load(name: String): JsonObject {
        val f = File(dir, "$name.json")
        require(f.isFile) { "Seed file $f not found: run from the repository (or below it), or set -Dstubs.data" }
        return Json.parseToJsonElement(f.readText()) as JsonObject
    }
}

/** State more than one area reads (the Google link shows on the home feed too), and small file makers. */
class Shared {
    @Volatile var googleConnected = true
    /** The spoken routines: kept by the agent's routine routes, run on the assistant's schedule. */
    val routines = LinkedHashMap<String, JsonObject>()

    companion object {
        /** A one-colour PNG, written by hand (no AWT): signature, IHDR, one zlib IDAT, IEND. */
        fun png(w: Int, h: Int, rgb: Int): ByteArray {
            fun chunk(out: java.io.DataOutputStream, type: String, data: ByteArray) {
                out.writeInt(data.size); val td = type.toByteArray() + data; out.write(td)
                out.writeInt(java.util.zip.CRC32().apply { update(td) }.value.toInt())
            }
            val row = ByteArray(1 + w * 3).also { r -> for (x in 0 until w) { r[1 + 3 * x] = (rgb shr 16).toByte(); r[2 + 3 * x] = (rgb shr 8).toByte(); r[3 + 3 * x] = rgb.toByte() } }
            val raw = java.io.ByteArrayOutputStream().apply { repeat(h) { write(row) } }.toByteArray()
            val bytes = java.io.ByteArrayOutputStream()
            val out = java.io.DataOutputStream(bytes)
            out.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
            chunk(out, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put(8).put(2).put(0).put(0).put(0).array())
            val z = java.io.ByteArrayOutputStream().also { b -> java.util.zip.DeflaterOutputStream(b).use { it.write(raw) } }.toByteArray()
            chunk(out, "IDAT", z)
            chunk(out, "IEND", ByteArray(0))
            return bytes.toByteArray()
        }
    }
}

class StubServer private constructor(private val http: MockWebServer) {
    val port: Int get() = http.port
    val baseUrl: String get() = "http://127.0.0.1:$port"

    private val router = Router()
    private val lock = Any()
    val shared = Shared()
    /** The assistant side, whose records (PC commands, call results, ingested events) tests may read. */
    val assistant: Assistant
    /** The markets side; its go-live one-time codes are read through [Markets.otpFor]. */
    val markets: Markets

    /** Every request the server has taken, newest last: "METHOD path". */
    val log: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

    init {
        val base = { baseUrl }
        assistant = Assistant(router, base, shared)
        Agent(router, shared)
        Study(router)
        Feeds(router, shared)
        markets = Markets(router)
        Library(router, base)
        Catalogs(router, base)
        http.dispatcher = object : Dispatcher() { override fun dispatch(request: RecordedRequest) = handle(request) }
    }

    private fun handle(ex: RecordedRequest): MockResponse {
        val method = ex.method ?: "GET"
        val resp = try {
            val target = ex.path ?: "/"
            val path = target.substringBefore('?').replace(Regex("/{2,}"), "/")
            if (log.size > 2000) log.removeAt(0)
            log += "$method $target"
            val query = target.substringAfter('?', "").split('&').filter { it.isNotEmpty() }.associate {
                val i = it.indexOf('=')
                if (i < 0) URLDecoder.decode(it, "UTF-8") to ""
                else URLDecoder.decode(it.substring(0, i), "UTF-8") to URLDecoder.decode(it.substring(i + 1), "UTF-8")
            }
            val headers = ex.headers.toMultimap().mapValues { it.value.first() }
            val raw = ex.body.readByteArray()
            val found = router.find(method, path)
            when {
                found == null -> err(404, "No route for $method $path")
                found.first == null -> err(405, "Method $method not allowed on $path")
                else -> synchronized(lock) {
                    found.first!!(Req(method, path, query, headers, raw, found.second, baseUrl))
                }
            }
        } catch (e: Exception) {
            err(500, e.toString())
        }
        resp.ws?.let { return MockResponse().withWebSocketUpgrade(it) }
        return MockResponse().setResponseCode(resp.status).setHeader("Content-Type", resp.type).apply {
            resp.headers.forEach { (k, v) -> addHeader(k, v) }
            if (method != "HEAD") setBody(Buffer().write(resp.bytes))
        }
    }

    fun stop() = http.shutdown()

    companion object {
        /** Starts the stand-in on 127.0.0.1:[port] (0 picks a free port). */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0): StubServer {
            Logger.getLogger(MockWebServer::class.java.name).level = Level.WARNING // no line for each request
            val http = MockWebServer()
            http.start(InetAddress.getByName("127.0.0.1"), port)
            return StubServer(http)
        }
    }
}
