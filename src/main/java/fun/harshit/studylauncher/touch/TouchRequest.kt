package `fun`.harshit.studylauncher.touch

import kotlinx.serialization.json.JsonObject

/** An earlier sample folded into a step as MotionEvent history. */
data class HistoricalSample(val offsetNs: Long, val pointers: List<PointerSpec>)

/** One MotionEvent of a request, at [offsetNs] after the start. */
data class Step(
    val offsetNs: Long,
    val actionMasked: Int,
    val actionPointerId: Int,
    val pointers: List<PointerSpec>,
    val history: List<HistoricalSample> = emptyList(),
)

/** A synthetic touch to inject: where, how, and its steps. Encoded by [TouchJson], read by [TouchParser]. */
data class TouchRequest(
    val schemaVersion: Int,
    val requestId: String,
    val sessionId: String?,
    val trialId: String?,
    val backend: String,
    val displayId: Int,
    val coordinateSpace: String,
    val mode: String,
    val requestedDeviceId: Int,
    val source: Int,
    val xPrecision: Float,
    val yPrecision: Float,
    val metaState: Int,
    val buttonState: Int,
    val edgeFlags: Int,
    val requestedFlags: Int,
    val timestampMode: String,
    val deadlineMs: Long,
    val syncMode: String,
    val steps: List<Step>,
    val provenance: JsonObject = JsonObject(emptyMap()),
)
