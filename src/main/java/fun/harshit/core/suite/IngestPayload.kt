package `fun`.harshit.core.suite

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Builds the `{app,device,items:[…]}` body. */
object IngestPayload {
    const val MAX_BATCH = 200

    fun body(app: String, device: String, events: List<IngestEvent>): JsonObject = buildJsonObject {
        put("app", app)
        put("device", device)
        // Items keep the order of the events list. An empty list gives "items":[].
        put("items", JsonArray(events.map { it.toJson() }))
    }

    /** Same body shape, built from stored rows whose items are already serialized JSON. */
    fun bodyFromStored(rows: List<Stored>, app: String, device: String): String {
        body(app, device, emptyList()).toString().removeSuffix("[]}")
        // JsonPrimitive quotes and escapes app and device. Each stored json is inserted verbatim,
        // so each must already be a valid item object.
        return """{"app":${JsonPrimitive(app)},"device":${JsonPrimitive(device)},"items":[${rows.joinToString(",") { it.json }}]}"""
    }

    /** Retry-stable Idempotency-Key: 32-char hex over the batch's sorted dedupe keys. */
    fun idempotencyKey(rows: List<Stored>): String =
        IngestKeys.sha256Hex(rows.map { it.dedupe }.sorted().joinToString("\n")).take(32)
}
