package `fun`.harshit.core.suite

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** One pushable item. [dedupeKey] is an opaque id chosen by the caller. */
data class IngestEvent(
    val dedupeKey: String,
    val ts: Long,
    val device: String,
    val app: String,
    val kind: String,
    val payload: JsonObject,
) {
    /**
     * The nested "payload" omits the LIFTED keys, which move to the top level when present. For
     * example, {subject:"x", n:1} becomes
     * {"ts":…,"kind":…,"subject":"x","payload":{"n":1},"dedupeKey":…}. The device and app fields
     * are not written.
     */
    fun toJson(): JsonObject = JsonObject(buildMap {
        payload.forEach { (k, v) -> if (k !in LIFTED) put(k, v) }
    }).let { p ->
        JsonObject(buildMap<String, JsonElement> {
            put("ts", JsonPrimitive(ts))
            put("kind", JsonPrimitive(kind))
            payload["subject"]?.let { put("subject", it) }
            payload["severity"]?.let { put("severity", it) }
            payload["tags"]?.let { put("tags", it) }
            put("payload", p)
            put("dedupeKey", JsonPrimitive(dedupeKey))
            payload["upsert"]?.let { put("upsert", it) }
        })
    }

    companion object {
        val LIFTED = setOf("subject", "severity", "tags", "upsert")
    }
}
