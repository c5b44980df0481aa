/*
 * Converts SpokenRoutine values to an outgoing JSON body and reads them back from JSON. Parsing
 * accepts alternate key names and normalizes times and days, but drops any entry lacking an id or
 * a valid HH:MM time. problem checks a routine locally before use.
 */
package `fun`.harshit.studylauncher

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put

/** Builds and strictly parses spoken routine JSON objects. */
object RoutineJson {
    /**
     * This order sets the sort order in parseDays and must stay aligned with DAY_LABELS, which
     * daysText indexes by position.
     */
    val DAY_CODES = listOf("mon", "tue", "wed", "thu", "fri", "sat", "sun")
    val DAY_LABELS = listOf("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun")

    fun body(r: SpokenRoutine): JsonObject = buildJsonObject {
        put("name", r.name.trim())
        put("at_time", normTime(r.atTime))
        put("days", if (r.daily) "daily" else r.days.joinToString(","))
        put("prompt", r.prompt.trim())
        put("enabled", r.enabled)
        put("speak", true)
    }

    /**
     * Expects only codes from DAY_CODES; an unknown code gives index -1 and throws.
     */
    fun daysText(r: SpokenRoutine): String =
        if (r.daily) "every day" else r.days.joinToString(", ", transform = { DAY_LABELS[DAY_CODES.indexOf(it)] })

    /** Strict HH:MM. */
    fun isTime(t: String): Boolean = t.trim().matches(Regex("^([01]?\\d|2[0-3]):[0-5]\\d$"))

    /**
     * Assumes isTime already passed; otherwise split or toInt throws. Only the hour is padded, so
     * "9:30" becomes "09:30".
     */
    fun normTime(t: String): String {
        val p = t.trim().split(":"); return "%02d:%s".format(p[0].toInt(), p[1])
    }

    fun parseDays(e: JsonElement?): List<String> {
        val raw = when (e) {
            is JsonArray -> e.mapNotNull { (it as? JsonPrimitive)?.contentOrNull }
            is JsonPrimitive -> (e.contentOrNull ?: "").split(',', ' ', ';')
            else -> emptyList()
        }
        // "Monday, wed;Mon" yields mon, wed, mon, which is then deduped and sorted to [mon, wed];
        // empty and unknown pieces are dropped.
        return raw.map { it.trim().lowercase().take(3) }.filter { it in DAY_CODES }.distinct().sortedBy { DAY_CODES.indexOf(it) }
    }

    fun parseList(e: JsonElement): List<SpokenRoutine> {
        val arr: JsonArray = when {
            e is JsonObject && e["routines"] is JsonArray -> e["routines"] as JsonArray
            e is JsonArray -> e
            else -> return emptyList()
        }
        // Non-object entries and entries that parseOne rejects are skipped silently.
        return arr.mapNotNull { (it as? JsonObject)?.let(::parseOne) }
    }

    fun parseOne(o: JsonObject): SpokenRoutine? {
        val id = str(o, "id") ?: return null
        val time = str(o, "at_time", "atTime", "time") ?: return null
        if (!isTime(time)) return null

        return SpokenRoutine(
            id = id,
            name = str(o, "name", "title") ?: "Routine",
            atTime = normTime(time),
            days = parseDays(o["days"]),
            prompt = str(o, "prompt") ?: "",
            enabled = (o["enabled"] as? JsonPrimitive)?.booleanOrNull ?: true,
        )
    }

    /**
     * Returns the first alias whose value is a non-blank primitive, untrimmed; blank or
     * non-primitive values fall through to the next key.
     */
    private fun str(o: JsonObject, vararg keys: String): String? {
        for (k in keys) {
            val s = (o[k] as? JsonPrimitive)?.contentOrNull
            if (!s.isNullOrBlank()) return s
        }
        return null
    }

    /** Local validation; returns a message for the first problem, or null. */
    fun problem(r: SpokenRoutine): String? = when {
        r.name.isBlank() -> "Give the routine a name."
        !isTime(r.atTime) -> "Time must look like 09:30."
        r.prompt.isBlank() -> "Write what Keel should tell you."
        else -> null
    }
}
