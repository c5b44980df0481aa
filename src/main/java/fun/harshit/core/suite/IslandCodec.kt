/*
 * Converts an IslandActivity to a flat map of ints, longs, floats, booleans, strings and string
 * lists, and back again. Strings are clipped and numbers are clamped in both directions, so a map
 * from any source is bounded on read. fromMap returns null when "v" is missing or below 1, or when
 * id or app is blank. The Bundle helpers go through toMap and fromMap, and store string lists as
 * String arrays.
 */
package `fun`.harshit.core.suite

import android.os.Bundle

object IslandCodec {
    /**
     * Written under "v". fromMap rejects a missing or sub-1 version but accepts any higher one.
     */
    const val VERSION = 1
    const val MAX_ACTIONS = 3

    // caps
    private const val MAX_ID = 64
    private const val MAX_TITLE = 80
    private const val MAX_SUB = 120
    private const val MAX_LINK = 512

    /**
     * A null input becomes an empty string, and the result has at most n characters.
     */
    private fun clip(s: String?, n: Int): String = (s ?: "").take(n)

    fun toMap(a: IslandActivity): Map<String, Any> = buildMap {
        put("v", VERSION)
        put("id", clip(a.id, MAX_ID))
        put("app", clip(a.app, MAX_ID))
        // An out-of-range priority is clamped, so 150 is written as 100 and -5 as 0.
        put("priority", a.priority.coerceIn(0, 100))
        put("kind", clip(a.kind, 24))
        put("title", clip(a.title, MAX_TITLE))
        put("subtitle", clip(a.subtitle, MAX_SUB))
        put("icon", clip(a.icon, 24))
        // When progress is null the key is omitted, so fromMap reads it back as null.
        a.progress?.let { put("progress", it.coerceIn(0f, 1f)) }
        a.chronometerBase?.let { put("chrono", it) }
        put("countDown", a.countDown)
        put("duration", a.durationMs.coerceAtLeast(0))
        // actions are written as parallel arrays; fromMap tolerates mismatched lengths
        val acts = a.actions.take(MAX_ACTIONS)
        put("actIds", acts.map { clip(it.id, 24) })
        put("actLabels", acts.map { clip(it.label, 24) })
        put("actIcons", acts.map { clip(it.icon, 24) })
        put("expires", a.expiresAtMs.coerceAtLeast(0))
        put("link", clip(a.deepLink, MAX_LINK))
        put("tier", clip(a.tier, 16))
        // Written only when positive and capped at 999, so a 1500 is written as 999. A missing key
        // reads back as 0.
        if (a.count > 0) put("count", a.count.coerceAtMost(999))
    }

    @Suppress("UNCHECKED_CAST")
    fun fromMap(m: Map<String, Any?>): IslandActivity? {
        // A missing or non-numeric version rejects the whole map.
        val v = (m["v"] as? Number)?.toInt() ?: return null
        if (v < 1) return null
        val id = (m["id"] as? String)?.trim().orEmpty()
        val app = (m["app"] as? String)?.trim().orEmpty()
        if (id.isEmpty() || app.isEmpty()) return null          // required

        fun strs(k: String): List<String> =
            (m[k] as? List<*>)?.map { it?.toString().orEmpty() } ?: emptyList()
        val ids = strs("actIds"); val labels = strs("actLabels"); val ics = strs("actIcons")
        // The action count follows the ids list, capped at MAX_ACTIONS. Shorter label or icon
        // lists are padded with "". For example, ids [a, "", c] with labels [x] gives actions a
        // with label x and c with label "", because blank ids are skipped.
        val n = minOf(ids.size, MAX_ACTIONS)
        val actions = (0 until n).filter { ids[it].isNotBlank() }.map { i ->
            IslandAction(clip(ids[i], 24), labels.getOrElse(i) { "" }.let { clip(it, 24) },
                ics.getOrElse(i) { "" }.let { clip(it, 24) })
        }
        return IslandActivity(
            id = clip(id, MAX_ID), app = clip(app, MAX_ID),
            priority = ((m["priority"] as? Number)?.toInt() ?: 50).coerceIn(0, 100),
            kind = clip(m["kind"] as? String, 24).ifBlank { "generic" },
            title = clip(m["title"] as? String, MAX_TITLE),
            subtitle = clip(m["subtitle"] as? String, MAX_SUB),
            icon = clip(m["icon"] as? String, 24),
            progress = (m["progress"] as? Number)?.toFloat()?.takeIf { it.isFinite() }?.coerceIn(0f, 1f),
            chronometerBase = (m["chrono"] as? Number)?.toLong(),
            countDown = m["countDown"] as? Boolean ?: false,
            durationMs = ((m["duration"] as? Number)?.toLong() ?: 0L).coerceAtLeast(0),
            actions = actions,
            expiresAtMs = ((m["expires"] as? Number)?.toLong() ?: 0L).coerceAtLeast(0),
            deepLink = clip(m["link"] as? String, MAX_LINK),
            tier = clip(m["tier"] as? String, 16),
            count = ((m["count"] as? Number)?.toInt() ?: 0).coerceIn(0, 999),
        )
    }

    // Bundle helpers (primitives + String[] only)
    fun toBundle(a: IslandActivity): Bundle = Bundle().apply {
        // Each toMap value goes to the matching typed put, and lists become String arrays. A value
        // of any type the when does not match is skipped.
        toMap(a).forEach { (k, v) ->
            when (v) {
                is Int -> putInt(k, v)
                is Long -> putLong(k, v)
                is Float -> putFloat(k, v)
                is Boolean -> putBoolean(k, v)
                is String -> putString(k, v)
                is List<*> -> putStringArray(k, v.map { it.toString() }.toTypedArray())
            }
        }
    }

    fun fromBundle(b: Bundle?): IslandActivity? {
        b ?: return null
        val m = HashMap<String, Any?>()
        for (k in b.keySet()) {
            // Arrays are turned back into string lists so that fromMap's list reads find them.
            // Every other value passes through unchanged.
            m[k] = when (val rv = @Suppress("DEPRECATION") b.get(k)) {
                is Array<*> -> rv.map { it?.toString().orEmpty() }
                else -> rv
            }
        }
        return fromMap(m)
    }
}
