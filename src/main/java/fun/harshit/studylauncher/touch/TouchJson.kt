/*
 * Encodes a TouchRequest as a kotlinx JsonObject, nesting each step's pointers and optional
 * historical samples through pointerToJson. Floats are widened to doubles by f. Null optional ids
 * and empty collections are omitted, not written as null or empty. The result always carries
 * synthetic = true, whatever the request holds.
 */
package `fun`.harshit.studylauncher.touch

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.util.TreeMap

/** JSON encoding of [TouchRequest]; `synthetic` forced true. */
object TouchJson {
    /**
     * Widening keeps the float's exact binary value, so 0.1f appears as 0.10000000149011612 in the
     * output.
     */
    private fun f(v: Float): JsonPrimitive = JsonPrimitive(v.toDouble())

    fun pointerToJson(p: PointerSpec): JsonObject = buildJsonObject {
        put("pointerId", p.pointerId)
        put("toolType", p.toolType)
        put("x", f(p.x)); put("y", f(p.y)); put("pressure", f(p.pressure))
        put("size", f(p.size)); put("touchMajor", f(p.touchMajor)); put("touchMinor", f(p.touchMinor))
        put("toolMajor", f(p.toolMajor)); put("toolMinor", f(p.toolMinor))
        put("orientation", f(p.orientation))
        if (p.axes.isNotEmpty()) {
            // Copying into a TreeMap sorts axes by key, so output order does not depend on the
            // source map's iteration order.
            put("axes", buildJsonObject { TreeMap(p.axes).forEach { (k, v) -> put(k.toString(), f(v)) } })
        }
    }

    fun toJson(r: TouchRequest): JsonObject = buildJsonObject {
        put("schemaVersion", r.schemaVersion)
        put("requestId", r.requestId)
        // Null session and trial ids leave the key out entirely rather than writing JSON null.
        r.sessionId?.let { put("sessionId", it) }
        r.trialId?.let { put("trialId", it) }
        put("backend", r.backend)
        put("displayId", r.displayId)
        put("coordinateSpace", r.coordinateSpace)
        put("mode", r.mode)
        put("requestedDeviceId", r.requestedDeviceId)
        put("source", r.source)
        put("xPrecision", f(r.xPrecision)); put("yPrecision", f(r.yPrecision))
        put("metaState", r.metaState)
        put("buttonState", r.buttonState)
        put("edgeFlags", r.edgeFlags)
        put("requestedFlags", r.requestedFlags)
        put("timestampMode", r.timestampMode)
        put("deadlineMs", r.deadlineMs)
        put("syncMode", r.syncMode)
        put("steps", buildJsonArray {
            r.steps.forEach { step ->
                add(buildJsonObject {
                    put("offsetNs", step.offsetNs)
                    // The action is written as the string from Act.name, not as its raw integer.
                    put("actionMasked", Act.name(step.actionMasked))
                    put("actionPointerId", step.actionPointerId)
                    put("pointers", buildJsonArray { step.pointers.forEach { add(pointerToJson(it)) } })
                    // historicalSamples appears only when the step has history; each sample reuses
                    // pointerToJson for its pointers.
                    if (step.history.isNotEmpty()) put("historicalSamples", buildJsonArray {
                        step.history.forEach { h -> add(buildJsonObject {
                            put("offsetNs", h.offsetNs)
                            put("pointers", buildJsonArray { h.pointers.forEach { add(pointerToJson(it)) } })
                        }) }
                    })
                })
            }
        })
        if (r.provenance.isNotEmpty()) put("provenance", r.provenance)
        // Written unconditionally, so every encoded request is marked synthetic.
        put("synthetic", true)
    }
}
