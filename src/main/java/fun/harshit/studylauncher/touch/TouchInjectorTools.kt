package `fun`.harshit.studylauncher.touch

import android.content.Context
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.IShellService
import `fun`.harshit.studylauncher.Shizuku
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The agent's touch injector tools. The injector itself ([TouchInjector]) runs in the Shizuku
 * shell service; these push the owner's allowlist to it, pass requests and read results over
 * [IShellService.touch], and write a session's exports (injector.jsonl, receiver.jsonl,
 * comparison.md) under the app's files. Run off the main thread.
 */
object TouchInjectorTools {
    val NAMES = setOf(
        "touch_injector_capabilities", "touch_allowlist_status", "touch_injector_result",
        "touch_injector_export", "touch_injector_compare", "touch_injector_run", "touch_injector_cancel",
        "uhid_touch_probe", "uhid_touch_run", "uhid_touch_stop", "uhid_touch_result",
    )

    private const val MAX_WAIT_MS = 20_000L
    private const val POLL_MS = 50L
    private val DONE = setOf("completed", "cancelled", "failed", "deadline_exceeded", "error")

    private val pretty = Json { jsonOptions(this) }

    private fun jsonOptions(b: kotlinx.serialization.json.JsonBuilder) {
        b.prettyPrint = true
        b.ignoreUnknownKeys = true
    }

    private fun JsonObject.s(k: String): String? = (this[k] as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }
    private fun JsonObject.i(k: String): Int? = s(k)?.toDoubleOrNull()?.toInt()
    private fun JsonObject.b(k: String): Boolean = (this[k] as? JsonPrimitive)?.let { it.booleanOrNull ?: (it.contentOrNull == "true") } ?: false

    fun run(ctx: Context, name: String, a: JsonObject): String {
        if (name == "touch_allowlist_status") return allowlistStatus()
        if (name == "touch_injector_compare") return guarded { compareTool(a) }
        if (!Shizuku.ready(ctx)) return Shizuku.notReadyMessage(ctx)
        return guarded {
            when (name) {
                "touch_injector_capabilities" -> Shizuku.shell { svc ->
                    // A shell service started by an older build has no touch injector.
                    if (runCatching { pingService(svc) }.getOrNull() != "ok")
                        return@shell "The running shell service has no touch injector; stop and restart it in the Shizuku settings."
                    pushConfigCall(svc)
                    capabilitiesCall(svc)
                }
                "touch_injector_run" -> runTool(a)
                "touch_injector_cancel" -> { val id = a.s("requestId").orEmpty(); Shizuku.shell { svc -> cancelCall(id, svc) } }
                "touch_injector_result" -> {
                    val id = a.s("requestId") ?: return@guarded "Give the requestId."
                    Shizuku.shell { svc -> fetchResult(id, svc) }
                }
                "touch_injector_export" -> exportTool(a)
                "uhid_touch_probe" -> Shizuku.shell { svc -> uhidCallService("uhid_probe", "", svc) }
                "uhid_touch_run" -> {
                    val id = a.s("requestId") ?: newId()
                    val gesture = a.s("gesture") ?: "tap"
                    Shizuku.shell { svc -> uhidCallService("uhid_run", "$id $gesture", svc) }
                }
                "uhid_touch_stop" -> Shizuku.shell { svc -> uhidCallService("uhid_stop", "", svc) }
                "uhid_touch_result" -> {
                    val id = a.s("requestId") ?: return@guarded "Give the requestId."
                    Shizuku.shell { svc -> uhidCallService("uhid_result", id, svc) }
                }
                else -> "Unknown touch tool."
            }
        }
    }

    private fun guarded(block: () -> String): String = try {
        block()
    } catch (e: TouchException) {
        e.message.orEmpty()
    } catch (e: Exception) {
        "The touch injector failed: ${e.javaClass.simpleName}: ${e.message?.take(160)}"
    }

    private fun newId(): String = "t" + System.currentTimeMillis().toString(36)

    // ---- calls to the shell service ----

    private fun pingService(svc: IShellService): String = svc.touch("ping", "")

    private fun pushConfigCall(svc: IShellService): String =
        svc.touch("config", TouchConfigJson.toJson(TouchConfigStore.load()))

    private fun capabilitiesCall(svc: IShellService): String =
        pretty.encodeToString(JsonObject.serializer(), Json.parseToJsonElement(fetchCapabilities(svc)).jsonObject)

    private fun fetchCapabilities(svc: IShellService): String = svc.touch("capabilities", "")

    private fun runCall(request: String, svc: IShellService): String = svc.touch("run", request)

    private fun queryResult(requestId: String, svc: IShellService): String = svc.touch("query", requestId)

    private fun fetchResult(requestId: String, svc: IShellService): String = svc.touch("result", requestId)

    private fun cancelCall(requestId: String, svc: IShellService): String = svc.touch("cancel", requestId)

    private fun listExportsCall(sessionId: String, svc: IShellService): String = svc.touch("exports", sessionId)

    private fun uhidCallService(label: String, dispatch: String, svc: IShellService): String = svc.touch(label, dispatch)

    // ---- tools ----

    private fun allowlistStatus(): String {
        val c = TouchConfigStore.load()
        val list = c.allowedPackages.joinToString("\n") { bulletLine(it) }.ifBlank { "(none)" }
        return "Test apps the touch injector may drive (only the owner changes this, in Settings):\n$list\n" +
            "maxPointers ${TouchConfigJson.limits(c).maxPointers}, syncMode ${c.syncMode}, maxDurationMs ${c.maxDurationMs}"
    }

    private fun bulletLine(s: String): String = "• $s"

    /** The request of a high-level gesture (tap, long_press, swipe) in display pixels. */
    private fun plan(args: JsonObject, id: String): JsonObject {
        // The gesture comes as a name with x, y... beside it, or as an object holding them and its "type".
        val a = (args["gesture"] as? JsonObject)?.let { JsonObject(args + it) } ?: args
        val gesture = a.s("gesture") ?: a.s("type") ?: throw TouchException("REQUEST_INVALID", "give gesture (tap, long_press, swipe) or request")
        val x = a.i("x") ?: throw TouchException("REQUEST_INVALID", "give x and y")
        val y = a.i("y") ?: throw TouchException("REQUEST_INVALID", "give x and y")
        fun step(offsetMs: Long, action: String, px: Number, py: Number) = buildJsonObject {
            put("offsetNs", offsetMs * 1_000_000)
            put("actionMasked", action)
            put("pointers", buildJsonArray { add(buildJsonObject { put("pointerId", 0); put("x", px.toDouble()); put("y", py.toDouble()) }) })
        }
        val steps = when (gesture) {
            "tap" -> listOf(step(0, "DOWN", x, y), step((a.i("durationMs") ?: 80).toLong(), "UP", x, y))
            "long_press" -> listOf(step(0, "DOWN", x, y), step((a.i("durationMs") ?: 800).toLong(), "UP", x, y))
            "swipe" -> {
                val x2 = a.i("x2") ?: throw TouchException("REQUEST_INVALID", "a swipe needs x2 and y2")
                val y2 = a.i("y2") ?: throw TouchException("REQUEST_INVALID", "a swipe needs x2 and y2")
                val ms = (a.i("durationMs") ?: 300).toLong().coerceAtLeast(16)
                val moves = (ms / 16).toInt()
                listOf(step(0, "DOWN", x, y)) +
                    (1..moves).map { k -> step(k * ms / moves, "MOVE", x + (x2 - x) * k / moves.toFloat(), y + (y2 - y) * k / moves.toFloat()) } +
                    step(ms, "UP", x2, y2)
            }
            else -> throw TouchException("REQUEST_INVALID", "gesture must be tap, long_press or swipe")
        }
        return buildJsonObject {
            put("requestId", id)
            a.i("displayId")?.let { put("displayId", it) }
            put("steps", buildJsonArray { steps.forEach { add(it) } })
            put("provenance", buildJsonObject { put("plannedBy", "app"); put("gesture", gesture) })
        }
    }

    private fun runTool(a: JsonObject): String {
        val given = a["request"] as? JsonObject
            ?: a.s("request")?.let { Json.parseToJsonElement(it).jsonObject }
        val id = a.s("requestId") ?: given?.s("requestId") ?: newId()
        val base = given ?: plan(a, id)
        val request = JsonObject(base + buildJsonObject {
            put("requestId", id)
            a.s("sessionId")?.let { put("sessionId", it) }
            a.s("trialId")?.let { put("trialId", it) }
        })
        // The request is checked here first, so a bad one is named before the service is reached.
        TouchParser.parse(request, TouchConfigJson.limits(TouchConfigStore.load()))
        val waitMs = (a.i("waitMs") ?: 0).toLong().coerceIn(0, MAX_WAIT_MS)
        return Shizuku.shell { svc ->
            pushConfigCall(svc)
            val accepted = runCall(request.toString(), svc)
            if (waitMs == 0L || statusOf(accepted) !in setOf("accepted", "running")) return@shell "accepted: $accepted"
            val until = System.currentTimeMillis() + waitMs
            var now = accepted
            while (System.currentTimeMillis() < until && statusOf(now) !in DONE) {
                Thread.sleep(POLL_MS)
                now = queryResult(id, svc)
            }
            if (statusOf(now) in DONE) "accepted: $accepted\ncompleted: ${fetchResult(id, svc)}"
            else "accepted: $accepted\nnot finished after $waitMs ms; ask touch_injector_result with requestId $id"
        }
    }

    private fun statusOf(json: String): String =
        runCatching { Json.parseToJsonElement(json).jsonObject.s("status") }.getOrNull().orEmpty()

    // ---- exports ----

    private fun exportDir(sessionId: String): File {
        if (!Regex("[A-Za-z0-9._-]{1,80}").matches(sessionId)) throw TouchException("REQUEST_INVALID", "sessionId may hold letters, digits, . _ - only")
        return File(Graph.app.filesDir, "touch_exports/$sessionId")
    }

    private fun isExportFile(f: File): Boolean = f.isFile && (f.name.endsWith(".jsonl") || f.name.endsWith(".md") || f.name.endsWith(".zip"))

    private fun fileTextLine(f: File): String = "${f.absolutePath} (${f.length()} bytes)"

    /** The receiver records of a test app, read through the shell (test builds are debuggable). */
    private fun pullReceiver(pkg: String): List<String> {
        TouchConfigJson.validatePackage(pkg)?.let { throw TouchException("ALLOWLIST_INVALID", "$pkg: $it") }
        val r = Shizuku.run("run-as " + Shizuku.quote(pkg) + " cat files/receiver.jsonl", 20_000)
        if (!r.ok) throw TouchException("RECEIVER_UNAVAILABLE", "couldn't read $pkg's records: ${r.text().take(160)}")
        return r.out.lines().filter { it.isNotBlank() }
    }

    private fun exportTool(a: JsonObject): String {
        val session = a.s("sessionId") ?: return "Give the sessionId."
        val dir = exportDir(session).apply { mkdirs() }
        val producer = Shizuku.shell { svc -> listExportsCall(session, svc) }
        if (producer.startsWith("{") && statusOf(producer) == "error") return producer
        File(dir, "injector.jsonl").writeText(producer)
        if (a.b("includeReceiver")) {
            val pkg = a.s("receiverPackage") ?: TouchConfigStore.load().allowedPackages.firstOrNull()
                ?: return "Give the receiverPackage."
            File(dir, "receiver.jsonl").writeText(pullReceiver(pkg).joinToString("\n"))
            writeComparison(dir, session)
        }
        if (a.b("zip")) zip(dir, File(dir.parentFile, "$session.zip"))
        val files = (dir.listFiles { f -> isExportFile(f) }.orEmpty().toList() +
            listOfNotNull(File(dir.parentFile, "$session.zip").takeIf { a.b("zip") && it.isFile }))
        return "Exported session $session:\n" + files.joinToString("\n") { bulletLine(fileTextLine(it)) }
    }

    private fun compareTool(a: JsonObject): String {
        val session = a.s("sessionId") ?: return "Give the sessionId."
        val dir = exportDir(session)
        if (!File(dir, "injector.jsonl").isFile) return "Session $session has no export yet; run touch_injector_export first."
        val report = writeComparison(dir, session, a.b("includeReceiver") || File(dir, "receiver.jsonl").isFile)
        val stats = TouchStats.summary(TouchStats.trials(File(dir, "injector.jsonl").readLines()))
        return "Wrote ${fileTextLine(File(dir, "comparison.md"))}\n$stats\n\n" + report.markdown.take(6000)
    }

    private fun writeComparison(dir: File, session: String, withReceiver: Boolean = true): TouchCompare.Report {
        val producer = File(dir, "injector.jsonl").readLines()
        val receiver = File(dir, "receiver.jsonl").takeIf { withReceiver && it.isFile }?.readLines().orEmpty()
        val report = TouchCompare.build(producer, receiver, emptyList(), emptyList(), null)
        File(dir, "comparison.md").writeText("# Session $session\n\n" + report.markdown)
        return report
    }

    private fun zip(dir: File, out: File) {
        ZipOutputStream(out.outputStream()).use { z ->
            dir.listFiles { f -> isExportFile(f) }.orEmpty().forEach { f ->
                z.putNextEntry(ZipEntry(f.name)); f.inputStream().use { it.copyTo(z) }; z.closeEntry()
            }
        }
    }
}
