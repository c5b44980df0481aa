package `fun`.harshit.studylauncher.jarvis

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.longOrNull

/**
 * Pure extraction of a [BrowseJob] from each brain dialect, so this mapping is
 * unit-testable.
 */
object BrowseWire {

    /** Non-blank string content of [k], or null. */
    private fun JsonObject.str(k: String): String? =
        (get(k) as? JsonPrimitive)?.takeIf { it.isString || it !is JsonNull }?.contentOrNull?.takeIf { it.isNotBlank() }

    /** One job object → [BrowseJob], or null when it has no id. */
    fun job(o: JsonObject): BrowseJob? {
        // A job without a non-blank id is dropped entirely.
        val id = o.str("id") ?: return null
        val status = o.str("status") ?: "running"
        val aw = o["awaiting"] as? JsonObject
        // needs_human only implies the human type when awaiting carries no type.
        val type = aw?.str("type") ?: if (status == "needs_human") "human" else null
        // Falls back to the first attachments[type=link].url.
        val url = aw?.str("url") ?: (aw?.get("attachments") as? JsonArray)?.firstNotNullOfOrNull { el ->
            val obj = el as? JsonObject ?: return@firstNotNullOfOrNull null
            if (obj.str("type") == "link") obj.str("url") else null
        }
        // result can be a plain primitive or an object. For an object, the first non-blank of
        // summary, text, message or answer is used.
        val result = (o["result"] as? JsonPrimitive)?.contentOrNull
            ?: (o["result"] as? JsonObject)?.let { res ->
                listOf("summary", "text", "message", "answer").firstNotNullOfOrNull { res.str(it) }
            }
        // approvalId prefers awaiting.approvalId, then top-level approvalId, then awaiting.id.
        // expiresAt prefers awaiting over top-level.
        return BrowseJob(
            id = id,
            site = o.str("site") ?: "",
            status = status,
            awaitingType = type,
            summary = aw?.str("summary") ?: "",
            why = aw?.str("why") ?: "",
            url = url,
            approvalId = aw?.str("approvalId") ?: o.str("approvalId") ?: aw?.str("id"),
            expiresAt = (aw?.get("expiresAt") as? JsonPrimitive)?.longOrNull
                ?: (o["expiresAt"] as? JsonPrimitive)?.longOrNull,
            result = result?.takeIf { it.isNotBlank() },
            error = o.str("error"),
        )
    }

    /** Jobs from either a bare JSON array, an object wrapper, or a single job object. */
    fun jobs(e: JsonElement): List<BrowseJob> {
        val arr = e as? JsonArray ?: ((e as? JsonObject)?.get("jobs") as? JsonArray)
        return when (arr) {
            // An object without a jobs array is treated as a single job. Anything else yields an
            // empty list.
            null -> listOfNotNull(job(e as? JsonObject ?: return emptyList()))
            else -> arr.mapNotNull { (it as? JsonObject)?.let(::job) }
        }
    }
}
