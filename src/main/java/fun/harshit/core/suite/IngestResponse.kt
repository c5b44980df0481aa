package `fun`.harshit.core.suite

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Parses the per-item `{i, reason}` rejections out of an ingest response body.
 */
object IngestResponse {

    class Fail(val index: Int, val reason: String) {
        val permanent: Boolean get() = isPermanent(reason)
    }

    /** Rejection reasons that are treated as permanent. */
    fun isPermanent(reason: String) =
        reason == "unknown_kind" || reason == "bad_kind" || reason == "too_large" || reason.startsWith("upsert:")

    fun parse(body: String?): List<Fail> {
        // Only objects carry results/rejected; a bare-list or primitive body (`[]`/`"x"`) yields null → empty.
        val obj = try { body?.let { Json.parseToJsonElement(it) } as? JsonObject } catch (e: Exception) { null } ?: return emptyList()
        // Only the first key present among results, rejected and errors is read; if its value is
        // not an array, the later keys are not tried and the result is empty.
        val arr = (obj["results"] ?: obj["rejected"] ?: obj["errors"]) as? JsonArray ?: return emptyList()
        return arr.mapNotNull {
            val o = it as? JsonObject ?: return@mapNotNull null
            // Taking the content accepts both 3 and "3"; a non-integer such as 3.5 drops the
            // entry.
            val index = (o["i"] as? JsonPrimitive)?.content?.toIntOrNull()
            val reason = (o["reason"] as? JsonPrimitive)?.content
            if (index != null && reason != null) Fail(index, reason) else null
        }
    }
}
