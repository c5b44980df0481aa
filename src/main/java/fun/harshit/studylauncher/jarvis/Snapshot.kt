package `fun`.harshit.studylauncher.jarvis

import java.util.regex.Pattern
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Builds a small structured snapshot as a flat JSON object: [extra] values first, then one entry
 * per app in [answers] joining its answers with " | ". Each value is PII-cleaned (Redact) and
 * capped at [PER_APP_CAP]; trailing entries are dropped until the JSON fits within the total cap
 * (default [TOTAL_CAP]).
 */
object Snapshot {
    const val PER_APP_CAP = 380
    const val TOTAL_CAP = 2800

    fun build(
        answers: Map<String, Map<String, String?>>,
        extra: Map<String, String> = emptyMap(),
        cap: Int = TOTAL_CAP,
    ): String {
        // Insertion order matters. The trimming loop removes the last-inserted keys first, so app
        // entries go before [extra] entries.
        val ordered = LinkedHashMap<String, String>()
        extra.forEach { (k, v) -> oneLine(v).takeIf { it.isNotBlank() }?.let { ordered[k] = it.take(PER_APP_CAP) } }
        for ((app, kv) in answers) {
            val flat = kv.entries.mapNotNull { (q, v) ->
                v?.let(::oneLine)?.takeIf { it.isNotBlank() }?.let { "${q.removePrefix("${app}_")}: $it" }
            }.joinToString(" | ")
            // An app key equal to an [extra] key overwrites its value but keeps the extra's
            // earlier position.
            if (flat.isNotBlank()) ordered[app] = flat.take(PER_APP_CAP)
        }
        var s = jsonOf(ordered)
        val keys = ordered.keys.toMutableList()
        // Whole entries are dropped, never shortened. If every key is removed, the result is "{}".
        while (s.length > cap && keys.isNotEmpty()) { ordered.remove(keys.removeAt(keys.lastIndex)); s = jsonOf(ordered) }
        return s
    }

    /** A flat string map as a JSON object with proper escaping (safe for quotes/backslashes). */
    private fun jsonOf(m: Map<String, String>): String =
        JsonObject(m.mapValues { JsonPrimitive(it.value) }).toString()

    /** PII-clean + collapse whitespace to a single line. */
    private fun oneLine(s: String): String = Redact.clean(s).replace("\\s+".toRegex(), " ").trim()
}
