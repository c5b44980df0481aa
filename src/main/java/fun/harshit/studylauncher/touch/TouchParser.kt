package `fun`.harshit.studylauncher.touch

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull

/** Reads a [TouchRequest] from its JSON (the form [TouchJson] writes) and checks it against [TouchLimits]. */
object TouchParser {
    private const val SOURCE_TOUCHSCREEN = 0x1002
    private const val TOOL_TYPE_FINGER = 1

    private fun bad(msg: String): Nothing = throw TouchException("REQUEST_INVALID", msg)

    private fun JsonObject.prim(k: String): JsonPrimitive? = (this[k] as? JsonPrimitive)?.takeIf { it !is JsonNull }
    private fun JsonObject.str(k: String): String? = prim(k)?.contentOrNull
    private fun JsonObject.int(k: String, def: Int): Int = prim(k)?.let { it.intOrNull ?: bad("'$k' must be an integer") } ?: def
    private fun JsonObject.long(k: String, def: Long): Long = prim(k)?.let { it.longOrNull ?: bad("'$k' must be an integer") } ?: def
    private fun JsonObject.float(k: String, def: Float): Float = prim(k)?.let { it.floatOrNull ?: bad("'$k' must be a number") } ?: def

    private fun pointer(o: JsonObject, limits: TouchLimits): PointerSpec {
        val axes = (o["axes"] as? JsonObject)?.entries?.associate { (k, v) ->
            (k.toIntOrNull() ?: bad("axis key '$k' must be a number")) to
                ((v as? JsonPrimitive)?.floatOrNull ?: bad("axis $k must be a number"))
        }.orEmpty()
        if (axes.size > limits.maxAxes) bad("at most ${limits.maxAxes} axes per pointer")
        return PointerSpec(
            pointerId = o.int("pointerId", 0),
            toolType = o.int("toolType", TOOL_TYPE_FINGER),
            x = o.prim("x")?.floatOrNull ?: bad("every pointer needs x"),
            y = o.prim("y")?.floatOrNull ?: bad("every pointer needs y"),
            pressure = o.float("pressure", 1f),
            size = o.float("size", 0f),
            touchMajor = o.float("touchMajor", 0f),
            touchMinor = o.float("touchMinor", 0f),
            toolMajor = o.float("toolMajor", 0f),
            toolMinor = o.float("toolMinor", 0f),
            orientation = o.float("orientation", 0f),
            axes = axes,
        )
    }

    private fun pointers(o: JsonObject, limits: TouchLimits): List<PointerSpec> {
        val arr = o["pointers"] as? JsonArray ?: bad("every step needs a pointers array")
        if (arr.isEmpty()) bad("every step needs at least one pointer")
        if (arr.size > limits.maxPointers) bad("at most ${limits.maxPointers} pointer(s)")
        return arr.map { pointer(it as? JsonObject ?: bad("pointers must be objects"), limits) }
    }

    fun parse(o: JsonObject, limits: TouchLimits = TouchLimits()): TouchRequest {
        val version = o.int("schemaVersion", TouchSchema.VERSION)
        if (version != TouchSchema.VERSION) bad("schemaVersion must be ${TouchSchema.VERSION}")
        val stepsJson = o["steps"] as? JsonArray ?: bad("'steps' must be an array")
        if (stepsJson.isEmpty()) bad("at least one step is needed")
        if (stepsJson.size > limits.maxSteps) bad("at most ${limits.maxSteps} steps")
        var samples = 0
        var last = Long.MIN_VALUE
        val steps = stepsJson.map { el ->
            val s = el as? JsonObject ?: bad("steps must be objects")
            val offset = s.long("offsetNs", -1)
            if (offset < 0) bad("every step needs offsetNs >= 0")
            if (offset < last) bad("step offsets must not go back in time")
            last = offset
            val action = when (val a = s.prim("actionMasked")) {
                null -> bad("every step needs actionMasked")
                else -> if (a.isString) Act.code(a.content) ?: bad("unknown action '${a.content}'") else a.intOrNull ?: bad("bad actionMasked")
            }
            val history = (s["historicalSamples"] as? JsonArray).orEmpty().map { h ->
                val ho = h as? JsonObject ?: bad("historicalSamples must be objects")
                HistoricalSample(ho.long("offsetNs", offset), pointers(ho, limits))
            }
            if (history.size > limits.maxHistoryPerStep) bad("at most ${limits.maxHistoryPerStep} history samples per step")
            samples += 1 + history.size
            Step(offset, action, s.int("actionPointerId", 0), pointers(s, limits), history)
        }
        if (samples > limits.maxSamples) bad("at most ${limits.maxSamples} samples")
        if (last / 1_000_000 > limits.maxDurationMs) bad("the gesture may last at most ${limits.maxDurationMs} ms")
        val deadline = o.long("deadlineMs", limits.maxDurationMs)
        if (deadline !in 1..limits.maxDeadlineMs) bad("deadlineMs must be 1..${limits.maxDeadlineMs}")
        val syncMode = o.str("syncMode") ?: "async"
        if (!TouchSchema.SYNC_MODES.containsKey(syncMode)) bad("syncMode must be one of ${TouchSchema.SYNC_MODES.keys}")
        return TouchRequest(
            schemaVersion = version,
            requestId = o.str("requestId")?.takeIf { it.isNotBlank() } ?: bad("'requestId' is required"),
            sessionId = o.str("sessionId"),
            trialId = o.str("trialId"),
            backend = o.str("backend") ?: "shizuku_custom",
            displayId = o.int("displayId", 0),
            coordinateSpace = o.str("coordinateSpace") ?: "display",
            mode = o.str("mode") ?: "gesture",
            requestedDeviceId = o.int("requestedDeviceId", -1),
            source = o.int("source", SOURCE_TOUCHSCREEN),
            xPrecision = o.float("xPrecision", 1f),
            yPrecision = o.float("yPrecision", 1f),
            metaState = o.int("metaState", 0),
            buttonState = o.int("buttonState", 0),
            edgeFlags = o.int("edgeFlags", 0),
            requestedFlags = o.int("requestedFlags", 0),
            timestampMode = o.str("timestampMode") ?: "relative",
            deadlineMs = deadline,
            syncMode = syncMode,
            steps = steps,
            provenance = o["provenance"] as? JsonObject ?: JsonObject(emptyMap()),
        )
    }
}
