/*
 * Turns a JarvisRequest into the JSON object sent to the brain, and turns its JSON reply back into
 * a JarvisResult, keeping no state between calls. encode puts the user text, optional lang and
 * async flag, and the tool list at the top level, and nests the rest under "context". decode
 * accepts alternate key names, skips malformed entries instead of failing, and uses the shared
 * str, decodeProblem and expiryMs helpers.
 */
package `fun`.harshit.studylauncher.jarvis

import java.time.Instant
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put

/**
 * Wire codec, hand-rolled with kotlinx.serialization JsonObject
 * trees (NOT @Serializable data classes, so unknown/extra fields on either
 * side are tolerated by construction).
 *
 * Pure Kotlin: no Android types.
 */
object JarvisWire {
    /**
     * encode sends only this many of the most recent history turns.
     */
    const val MAX_HISTORY = 12

    /**
     * Null optional fields are left out entirely rather than written as JSON null.
     */
    private fun problem(p: ProblemRef) = buildJsonObject {
        put("title", p.title)
        p.slug?.let { put("slug", it) }
        p.id?.let { put("id", it) }
        p.solved?.let { put("solved", it) }
    }

    fun encode(r: JarvisRequest): JsonObject = buildJsonObject {
        put("text", r.text)
        r.lang?.let { put("lang", it) }
        // The async key is written only when true, so its absence means false.
        if (r.async) put("async", true)
        put("tools", buildJsonArray {
            for (t in r.tools) {
                add(buildJsonObject {
                    put("name", t.name)
                    put("description", t.description)
                    put("params", t.params)
                })
            }
        })
        put("context", buildJsonObject {
            // Free-form context entries are written first, so a later put with the same key, such
            // as history or today, replaces the earlier value.
            for ((k, v) in r.context) put(k, v)
            put("history", buildJsonArray {
                // With 20 turns, takeLast keeps turns 9 through 20 in their original order.
                for (turn in r.history.takeLast(MAX_HISTORY)) {
                    add(buildJsonObject {
                        put("role", turn.role)
                        put("text", turn.text)
                    })
                }
            })
            r.today?.let { put("today", problem(it)) }
            r.lastProblem?.let { put("lastProblem", problem(it)) }
            // The toolResults key is left out when there are no results.
            if (r.toolResults.isNotEmpty()) {
                put("toolResults", buildJsonArray {
                    for (tr in r.toolResults) {
                        add(buildJsonObject {
                            put("tool", tr.tool)
                            // clamp large tool results to 4000 chars.
                            put("result", tr.result.take(4000))
                        })
                    }
                })
            }
        })
    }

    /**
     * Decode a brain response. Tolerant of unknown fields and missing fields.
     * Accepts accidental snake_case `tool_calls`.
     * Empty tool calls are dropped; at most 8 tool calls are kept.
     */
    fun decode(e: JsonElement): JarvisResult {
        // Input that is not an object gives an empty reply with every other field at its default.
        val o = e as? JsonObject ?: return JarvisResult(reply = "")

        // The snake_case array is used only when toolCalls is missing or is not an array.
        val callsEl = (o["toolCalls"] as? JsonArray) ?: (o["tool_calls"] as? JsonArray)
        val toolCalls = (callsEl ?: emptyList()).mapNotNull { element ->
            val call = element as? JsonObject ?: return@mapNotNull null
            // If "tool" is present but is not a primitive, the call is dropped with no fallback to
            // "name".
            val name = ((call["tool"] ?: call["name"]) as? JsonPrimitive)?.contentOrNull
                ?: return@mapNotNull null
            if (name.isBlank()) return@mapNotNull null
            // Missing or non-object arguments become an empty object, so every kept call has args.
            val args = (call["args"] ?: call["arguments"]) as? JsonObject ?: JsonObject(emptyMap())
            JarvisToolCall(tool = name, args = args)
        }.take(8)

        val attachments = (o["attachments"] as? JsonArray)?.mapNotNull { element ->
            val a = element as? JsonObject ?: return@mapNotNull null
            // Type is lowercased for matching, and an attachment with no type is dropped.
            val type = str(a, "type")?.lowercase() ?: return@mapNotNull null

            // Rows that are not arrays are skipped, and non-primitive or null cells become "".
            val rows = ((a["rows"] as? JsonArray) ?: emptyList()).mapNotNull { row ->
                (row as? JsonArray)?.map { cell -> (cell as? JsonPrimitive)?.contentOrNull ?: "" }
            }
            Attachment(
                type = type,
                title = str(a, "title") ?: "",
                url = str(a, "url"),
                dataUrl = str(a, "dataUrl"),
                rows = rows,
                text = str(a, "text") ?: str(a, "content") ?: str(a, "markdown") ?: str(a, "summary"),
                mime = str(a, "mime") ?: str(a, "contentType"),
                name = str(a, "name") ?: str(a, "filename"),
                size = ((a["size"] as? JsonPrimitive)?.contentOrNull?.toLongOrNull())
                    ?: ((a["bytes"] as? JsonPrimitive)?.contentOrNull?.toLongOrNull()),
                id = str(a, "actionId") ?: str(a, "id"),
                expiresAt = expiryMs(str(a, "expiresAt")),
            )
        }?.take(8) ?: emptyList()

        return JarvisResult(
            reply = str(o, "reply") ?: "",
            toolCalls = toolCalls,
            attachments = attachments,
            followUp = (o["followUp"] as? JsonPrimitive)?.booleanOrNull,
            lastProblem = decodeProblem(o["lastProblem"]),
            jobId = str(o, "jobId"),
            pollEveryMs = (o["pollEveryMs"] as? JsonPrimitive)?.contentOrNull?.toLongOrNull(),
            useAsync = (o["useAsync"] as? JsonPrimitive)?.booleanOrNull == true ||
                (o["hint"] as? JsonPrimitive)?.contentOrNull == "use async",
        )
    }

    fun decodeProblem(e: JsonElement?): ProblemRef? {
        val o = e as? JsonObject ?: return null
        // Title falls back to the slug with hyphens turned into spaces, so "two-sum" gives "two
        // sum"; with neither key present the problem is null.
        val title = str(o, "title") ?: str(o, "slug")?.replace('-', ' ') ?: return null
        return ProblemRef(
            title = title,
            slug = str(o, "slug"),
            id = str(o, "id"),
            solved = (o["solved"] as? JsonPrimitive)?.booleanOrNull,
        )
    }

    private fun str(o: JsonObject, k: String): String? =
        (o[k] as? JsonPrimitive)?.contentOrNull

    /** Accept epoch seconds, epoch millis, or ISO-8601 → epoch millis. */
    fun expiryMs(raw: String?): Long? {
        if (raw == null) return null
        // Integers below 1e11 are treated as seconds, so 1700000000 becomes 1700000000000, while
        // 1700000000000 is already millis and kept.
        raw.toLongOrNull()?.let { n -> return if (n < 100_000_000_000L) n * 1000 else n }
        // A string that is neither an integer nor a parseable instant yields null instead of
        // throwing.
        return runCatching { Instant.parse(raw).toEpochMilli() }.getOrNull()
    }
}
