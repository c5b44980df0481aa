package `fun`.harshit.studylauncher

import `fun`.harshit.core.suite.IngestKeys
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Puts non-null values; booleans and numbers keep their type, everything else becomes a string. */
private fun JsonObjectBuilder.putAll(m: Map<String, Any?>) {
    // Null values are skipped, so an absent value leaves no key at all rather than a JSON null.
    for ((k, v) in m) when (v) {
        null -> {}
        is Boolean -> put(k, v)
        is Number -> put(k, v)
        else -> put(k, v.toString())
    }
}

/**
 * A null string stays a Kotlin null instead of becoming a JSON null primitive.
 */
private fun String?.orNull(): JsonPrimitive? = if (this != null) JsonPrimitive(this) else null

/** Concatenated source text the regexes run against. */
internal fun NotifRecord.all(): String =
    listOfNotNull(title, text, bigText).joinToString(" \n ")

/** Builds an event's fields object. Values are coerced to JSON-safe primitives. */
internal fun fields(m: Map<String, Any?>): JsonObject = buildJsonObject { putAll(m) }

/** Stable dedupe key: SHA-256 of the parts joined with "|" (nulls as empty), first 40 hex chars. */
internal fun h(vararg parts: Any?): String =
    IngestKeys.sha256Hex(parts.joinToString("|") { it?.toString() ?: "" }).take(40)
