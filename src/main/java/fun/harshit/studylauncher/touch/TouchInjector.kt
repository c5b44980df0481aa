package `fun`.harshit.studylauncher.touch

import android.os.SystemClock
import android.view.InputEvent
import android.view.MotionEvent
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import kotlin.concurrent.thread

/**
 * The synthetic test-touch injector (backend shizuku_custom). It is held by the shell service
 * ([fun.harshit.studylauncher.ShellService]), whose shell user may inject input: it takes a
 * [TouchRequest], checks it against the owner's allowlisted test apps and the limits of its
 * [TouchConfig], builds the MotionEvents and injects them on the request's display. Every stage is
 * logged as a producer record (the session's injector.jsonl, read by [TouchCompare]).
 *
 * [exec] runs a shell command in the service ({exit, stdout, stderr}).
 */
class TouchInjector(private val exec: (String, Int) -> Array<String>) {
    @Volatile private var config: TouchConfig = TouchConfigJson.default()

    /** Status of each request by requestId, oldest first. */
    private val results = LinkedHashMap<String, JsonObject>()

    /** Producer records of each session, oldest first. */
    private val logs = LinkedHashMap<String, MutableList<String>>()

    @Volatile private var running: String? = null
    @Volatile private var cancelRequested: String? = null
    private var seq = 0L

    private val uhid: UhidSession by lazy { newUhidSession() }

    private fun newUhidSession() = UhidSession()

    private fun maxDurationMs() = config.maxDurationMs

    /** The ids of the displays the system has now. */
    private fun displays(): List<Int> =
        Regex("""mDisplayId=(\d+)""").findAll(exec("dumpsys display", 10_000).getOrNull(1).orEmpty())
            .map { it.groupValues[1].toInt() }.distinct().sorted().toList().ifEmpty { listOf(0) }

    private fun displayInfo(displayId: Int): String =
        exec("wm size -d $displayId", 5_000).getOrNull(1).orEmpty().trim().ifBlank { "unknown size" }

    /** Why the injector can't run on [displayId], or null when it can. */
    private fun runnerGate(displayId: Int): String? = when {
        injectMethod == null -> "the input injection call is not reachable in this process"
        displayId !in displays() -> "display $displayId does not exist"
        else -> null
    }

    /** Why a UHID gesture can't run on [displayId]; the UHID device is a stand-in here. */
    private fun uhidGate(displayId: Int): String =
        if (displayId != 0) "UHID runs on display 0 only" else UhidDevice.REASON

    /** One call from the app (IShellService.touch). */
    fun call(op: String, arg: String): String = try {
        when (op) {
            "ping" -> "ok"
            "config" -> { config = TouchConfigJson.parse(arg); "ok" }
            "capabilities" -> capabilities().toString()
            "run" -> run(arg)
            "result", "query" -> synchronized(results) { results[arg]?.toString() } ?: error("REQUEST_UNKNOWN", "no request $arg")
            "cancel" -> cancel(arg)
            "exports" -> synchronized(logs) { logs[arg]?.joinToString("\n") }.orEmpty()
            "uhid_probe" -> uhid.probe()
            "uhid_run" -> uhid.run(arg.substringBefore(' '), arg.substringAfter(' ', ""))
            "uhid_stop" -> uhid.stop()
            "uhid_result" -> uhid.result(arg)
            else -> error("UNKNOWN_OP", "unknown touch call '$op'")
        }
    } catch (e: TouchException) {
        error(e.code, e.message.orEmpty())
    } catch (e: Exception) {
        error("INTERNAL", "${e.javaClass.simpleName}: ${e.message?.take(160)}")
    }

    private fun error(code: String, msg: String): String =
        buildJsonObject { put("status", "error"); put("code", code); put("message", msg) }.toString()

    private fun capabilities(): JsonObject {
        val ids = displays()
        return buildJsonObject {
            put("backend", "shizuku_custom")
            put("synthetic", true)
            put("injectApi", injectMethod != null)
            put("maxDurationMs", maxDurationMs())
            put("maxPointers", TouchConfigJson.limits(config).maxPointers)
            put("syncModes", buildJsonArray { TouchSchema.SYNC_MODES.keys.forEach { add(JsonPrimitive(it)) } })
            put("allowedPackages", buildJsonArray { config.allowedPackages.forEach { add(JsonPrimitive(it)) } })
            put("displays", buildJsonArray {
                ids.forEach { id ->
                    add(buildJsonObject {
                        put("displayId", id)
                        put("info", displayInfo(id))
                        runnerGate(id)?.let { put("unsupported", it) }
                        put("uhid", uhidGate(id))
                    })
                }
            })
            put("uhid", uhid.probe())
        }
    }

    /** The package focused on [displayId], or "" when it can't be told. */
    private fun focusedPackage(displayId: Int): String {
        val out = exec("dumpsys window displays", 10_000).getOrNull(1).orEmpty()
        val section = out.split(Regex("""Display: mDisplayId=""")).firstOrNull { it.startsWith("$displayId ") } ?: out
        return Regex("""mCurrentFocus=Window\{\S+ \S+ ([\w.]+)/""").find(section)?.groupValues?.get(1).orEmpty()
    }

    private fun record(r: TouchRequest, stage: String, payload: JsonObject) {
        val line = buildJsonObject {
            put("recordId", "p" + (++seq))
            put("requestId", r.requestId)
            r.trialId?.let { put("trialId", it) }
            put("captureStage", stage)
            put("payload", payload)
        }.toString()
        synchronized(logs) {
            val list = logs.getOrPut(r.sessionId ?: r.requestId) { ArrayList() }
            if (list.size < 20_000) list += line
            else if (list.last().contains("\"log_truncated\"").not()) list += buildJsonObject { put("captureStage", "log_truncated") }.toString()
        }
    }

    private fun setStatus(r: TouchRequest, status: String, extra: JsonObject = buildJsonObject { }) = synchronized(results) {
        results[r.requestId] = buildJsonObject {
            put("requestId", r.requestId)
            put("status", status)
            extra.forEach { (k, v) -> put(k, v) }
        }
        while (results.size > 200) results.remove(results.keys.first())
    }

    private fun run(arg: String): String {
        val o = Json.parseToJsonElement(arg).jsonObject
        val r = TouchParser.parse(o, TouchConfigJson.limits(config))
        // A requestId seen before answers with its state instead of running again.
        synchronized(results) { results[r.requestId]?.let { return it.toString() } }
        runnerGate(r.displayId)?.let { throw TouchException("UNSUPPORTED", it) }
        val target = focusedPackage(r.displayId)
        if (target !in config.allowedPackages)
            throw TouchException("TARGET_NOT_ALLOWED", "the app on display ${r.displayId} (${target.ifBlank { "unknown" }}) is not an allowlisted test app")
        if (running != null) throw TouchException("BUSY", "request $running is still running")
        record(r, "declared_plan", buildJsonObject { put("requested", TouchJson.toJson(r)); put("target", target) })
        setStatus(r, "accepted")
        running = r.requestId
        thread(name = "touch-injector") {
            try { inject(r) } finally { running = null }
        }
        return synchronized(results) { results[r.requestId].toString() }
    }

    private fun cancel(requestId: String): String {
        val cur = running ?: return error("NOTHING_RUNNING", "no request is running")
        if (requestId.isNotBlank() && requestId != cur) return error("REQUEST_UNKNOWN", "request $requestId is not running")
        cancelRequested = cur
        return buildJsonObject { put("requestId", cur); put("status", "cancel_requested") }.toString()
    }

    private fun inject(r: TouchRequest) {
        val mode = TouchSchema.SYNC_MODES[r.syncMode] ?: 0
        val start = SystemClock.uptimeMillis()
        val deadline = start + r.deadlineMs
        var down = false
        var maxLateNs = 0L
        for (step in r.steps) {
            if (cancelRequested == r.requestId) {
                if (down) injectStep(r, Step(step.offsetNs, MotionEvent.ACTION_CANCEL, 0, step.pointers), start, mode)
                cancelRequested = null
                setStatus(r, "cancelled")
                return
            }
            val at = start + step.offsetNs / 1_000_000
            val wait = at - SystemClock.uptimeMillis()
            if (wait > 0) Thread.sleep(wait)
            if (SystemClock.uptimeMillis() > deadline) {
                if (down) injectStep(r, Step(step.offsetNs, MotionEvent.ACTION_CANCEL, 0, step.pointers), start, mode)
                setStatus(r, "deadline_exceeded")
                return
            }
            val lateNs = (SystemClock.uptimeMillis() - at) * 1_000_000
            maxLateNs = maxOf(maxLateNs, lateNs)
            val ok = injectStep(r, step, start, mode, lateNs)
            if (!ok) { setStatus(r, "failed", buildJsonObject { put("failedAtNs", step.offsetNs) }); return }
            down = step.actionMasked != MotionEvent.ACTION_UP && step.actionMasked != MotionEvent.ACTION_CANCEL
        }
        setStatus(r, "completed", buildJsonObject { put("maxLatenessNs", maxLateNs) })
    }

    /** Builds, logs and injects one step; false when the system refused it. */
    private fun injectStep(r: TouchRequest, step: Step, downTime: Long, mode: Int, lateNs: Long = 0): Boolean {
        val n = step.pointers.size
        val props = Array(n) { i -> MotionEvent.PointerProperties().apply { id = step.pointers[i].pointerId; toolType = step.pointers[i].toolType } }
        fun coords(ps: List<PointerSpec>) = Array(ps.size) { i ->
            val p = ps[i]
            MotionEvent.PointerCoords().apply {
                x = p.x; y = p.y; pressure = p.pressure; size = p.size
                touchMajor = p.touchMajor; touchMinor = p.touchMinor
                toolMajor = p.toolMajor; toolMinor = p.toolMinor; orientation = p.orientation
                p.axes.forEach { (axis, v) -> setAxisValue(axis, v) }
            }
        }
        val index = step.pointers.indexOfFirst { it.pointerId == step.actionPointerId }.coerceAtLeast(0)
        val action = if (step.actionMasked == MotionEvent.ACTION_POINTER_DOWN || step.actionMasked == MotionEvent.ACTION_POINTER_UP)
            step.actionMasked or (index shl MotionEvent.ACTION_POINTER_INDEX_SHIFT) else step.actionMasked
        val first = step.history.firstOrNull()
        val firstTime = downTime + (first?.offsetNs ?: step.offsetNs) / 1_000_000
        val ev = MotionEvent.obtain(downTime, firstTime, action, n, props, coords(first?.pointers ?: step.pointers),
            r.metaState, r.buttonState, r.xPrecision, r.yPrecision, r.requestedDeviceId.coerceAtLeast(0),
            r.edgeFlags, r.source, r.requestedFlags)
        if (first != null) {
            step.history.drop(1).forEach { h -> ev.addBatch(downTime + h.offsetNs / 1_000_000, coords(h.pointers), r.metaState) }
            ev.addBatch(downTime + step.offsetNs / 1_000_000, coords(step.pointers), r.metaState)
        }
        runCatching { MotionEvent::class.java.getMethod("setDisplayId", Int::class.java).invoke(ev, r.displayId) }
        record(r, "constructed_event", buildJsonObject {
            put("effective", buildJsonObject {
                put("action", Act.name(step.actionMasked))
                put("eventTimeNanos", (ev.eventTime - downTime) * 1_000_000)
                put("deviceId", ev.deviceId); put("source", ev.source); put("flags", ev.flags)
                put("displayId", r.displayId)
                put("xPrecision", ev.xPrecision.toDouble()); put("yPrecision", ev.yPrecision.toDouble())
                put("pointers", buildJsonArray { step.pointers.forEach { add(TouchJson.pointerToJson(it)) } })
            })
        })
        val ok = runCatching { injectMethod?.invoke(injectTarget, ev, mode) as? Boolean ?: false }.getOrDefault(false)
        record(r, "injection_call", buildJsonObject {
            put("executed", ok)
            put("status", if (ok) "injected" else "refused")
            put("latenessNs", lateNs)
            put("toleranceNs", config.latenessToleranceMs * 1_000_000L)
        })
        ev.recycle()
        return ok
    }

    private companion object {
        /** The input manager's injectInputEvent, found by reflection (hidden API, callable by the shell user). */
        val injectTarget: Any? = runCatching {
            Class.forName("android.hardware.input.InputManagerGlobal").getMethod("getInstance").invoke(null)
        }.recoverCatching {
            Class.forName("android.hardware.input.InputManager").getMethod("getInstance").invoke(null)
        }.getOrNull()

        val injectMethod = injectTarget?.let { t ->
            runCatching { t.javaClass.getMethod("injectInputEvent", InputEvent::class.java, Int::class.java) }.getOrNull()
        }
    }
}
