package `fun`.harshit.studylauncher

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * A spoken-routine entry in the assistant schedule: when it is due, the routine's briefing is
 * read out. Ids look like "routine:<routine id>:<date>".
 */
object SpeakEntry {
    class Item(val id: String, val routineId: String, val title: String, val fireAtMs: Long, val pending: Boolean)

    /** Due no more than 10 minutes ago: started by itself. */
    private const val AUTO_MS = 10 * 60_000L
    /** Due no more than 12 hours ago: still offered as a card to tap. */
    private const val OFFER_MS = 12 * 60 * 60_000L

    private fun JsonObject.str(k: String): String? = (this[k] as? JsonPrimitive)?.contentOrNull

    /** Null when [o] is not a speak entry (it names no routine). */
    fun parse(o: JsonObject): Item? {
        val routineId = o.str("routine_id") ?: return null
        val fire = o.str("fire_at_ms")?.toDoubleOrNull()?.toLong() ?: return null
        val id = o.str("id") ?: o.str("tag") ?: "routine:$routineId:${o.str("date").orEmpty()}"
        return Item(id, routineId, o.str("title").orEmpty(), fire, o.str("status") == "pending")
    }

    /** The date part of an entry id, or null when it has none. */
    fun dateOf(id: String): String? = id.substringAfterLast(':', "").ifBlank { null }

    fun offerable(fireAtMs: Long, now: Long): Boolean = fireAtMs <= now && now - fireAtMs < OFFER_MS
    fun autoStart(fireAtMs: Long, now: Long): Boolean = fireAtMs <= now && now - fireAtMs < AUTO_MS
}
