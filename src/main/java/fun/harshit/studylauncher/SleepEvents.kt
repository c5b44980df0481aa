/*
 * Applies the user's answer to a stored sleep record, words the morning question, and packs a
 * record into a sync event. The original estimate is never changed. Confirming copies its bounds
 * into the confirmed fields, rejecting clears them, and correcting sets them to given times.
 */
package `fun`.harshit.studylauncher

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

object SleepEvents {
    fun confirm(r: SleepRecord) = r.copy(
        status = "confirmed",
        confirmedStart = r.original.startMs,
        confirmedEnd = r.original.endMs,
    )

    fun reject(r: SleepRecord) = r.copy(
        status = "rejected",
        confirmedStart = null,
        confirmedEnd = null,
    )

    fun correct(r: SleepRecord, start: Long, end: Long) = r.copy(
        status = "corrected",
        confirmedStart = start,
        confirmedEnd = end,
    )

    fun text(c: SleepCandidate, zone: ZoneId): String {
        val fmt = DateTimeFormatter.ofPattern("h:mm a", Locale.US)
        val start = Instant.ofEpochMilli(c.startMs).atZone(zone).format(fmt)
        val end = Instant.ofEpochMilli(c.endMs).atZone(zone).format(fmt)
        // Hours and minutes come from gapMinutes, not from the formatted clock times; 455 minutes
        // reads as 7 h 35 min.
        val h = c.gapMinutes / 60; val m = c.gapMinutes % 60
        return "Slept about $start to $end ($h h $m min)?"
    }

    fun event(r: SleepRecord, epoch: Int) = SyncEvent(
        kind = "context.sleep_estimate",
        payload = buildJsonObject {
            put("subject", r.day)
            put("day", r.day)
            put("status", r.status)
            put("original_start", SyncRows.iso(r.original.startMs))
            put("original_end", SyncRows.iso(r.original.endMs))
            put("gap_minutes", r.original.gapMinutes)
            put("confidence", r.original.confidence)
            put("evidence", buildJsonArray {
                r.original.evidence.forEach { add(JsonPrimitive(it)) }
            })
            // With no confirmed bounds, as when the record is estimated or rejected, the original
            // times are sent as start and end.
            put("start", SyncRows.iso(r.confirmedStart ?: r.original.startMs))
            put("end", SyncRows.iso(r.confirmedEnd ?: r.original.endMs))
            put("source", "usage_inactivity")
        },
        ts = r.confirmedEnd ?: r.original.endMs,
        dedupeKey = SyncRows.key("sleep", r.day, r.status, epoch),
    )
}
