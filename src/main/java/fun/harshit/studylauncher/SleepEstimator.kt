/*
 * Turns raw activity timestamps into a guess at last night's sleep. Events are sorted and merged
 * into activity spans, short isolated spans in the small hours are dropped, and the longest quiet
 * gap of at least three hours whose midpoint falls between 21:00 the day before and 11:00 on the
 * wake-up day becomes the candidate. The candidate carries a high or low confidence and readable
 * evidence lines.
 */
package `fun`.harshit.studylauncher

import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

object SleepEstimator {

    /**
     * Events at most 15 minutes apart extend the same span; touches at 23:00, 23:10 and 23:20 form
     * one span from 23:00 to 23:20, while a touch at 23:40 would start a new span.
     */
    const val SPAN_JOIN_MS = 15 * 60_000L
    const val BLIP_MS = 3 * 60_000L
    const val BLIP_QUIET_MS = 60 * 60_000L
    const val MIN_SLEEP_MS = 3 * 60 * 60_000L

    class Span(var start: Long, var end: Long)

    /**
     * @param events   user-activity event timestamps
     * @param day     the wake-up day (the night *before* this date is
     *                sought; the night belongs to this morning)
     * @return the longest qualifying quiet gap as a sleep candidate plus
     * local evidence, or null
     */
    fun estimate(events: List<Long>, day: LocalDate, zone: ZoneId): SleepCandidate? {
        if (events.size < 4) return null

        val windowStart = day.minusDays(1).atTime(21, 0).atZone(zone).toInstant().toEpochMilli()
        val windowEnd = day.atTime(11, 0).atZone(zone).toInstant().toEpochMilli()

        var spans = mutableListOf<Span>()
        for (e in events.sorted()) {
            val last = spans.lastOrNull()
            if (last != null && e - last.end <= SPAN_JOIN_MS) last.end = e
            else spans.add(Span(e, e))
        }

        // Short, isolated spans in the small hours are glances at the phone, not wake-ups
        var blips = 0
        /**
         * The lambda reads the unfiltered list, because spans is only reassigned once filtering
         * ends, so neighbour gaps are measured against all original spans. Dropping a blip merges
         * the gaps on either side into one longer gap.
         */
        spans = spans.filterIndexedTo(mutableListOf()) { i, s ->
            val before = if (i > 0) s.start - spans[i - 1].end else 0L
            // A missing neighbour counts as 0 ms, so the first and last spans can never be blips.
            val after = if (i < spans.size - 1) spans[i + 1].start - s.end else 0L
            val wakeLocal = Instant.ofEpochMilli(s.start).atZone(zone).toLocalTime()
            // A blip lasts under three minutes, has at least 90 quiet minutes on both sides, and
            // starts between 00:00 and 05:30 local time.
            val isBlip = (s.end - s.start) < BLIP_MS &&
                before >= 90 * 60_000L && after >= 90 * 60_000L &&
                wakeLocal >= LocalTime.MIDNIGHT && wakeLocal <= LocalTime.of(5, 30)
            if (isBlip) blips++
            !isBlip
        }

        var best: Triple<Long, Long, Long>? = null
        for (i in 0 until spans.size - 1) {
            val gapStart = spans[i].end
            val gapEnd = spans[i + 1].start
            val gap = gapEnd - gapStart
            if (gap < MIN_SLEEP_MS) continue
            val mid = (gapStart + gapEnd) / 2
            // Only the midpoint is tested, so a gap may begin before 21:00 or end after 11:00; a
            // gap from 20:00 to 04:00 has its midpoint at 00:00 and qualifies.
            if (mid !in windowStart..windowEnd) continue
            // The strict comparison keeps the earlier of two equally long gaps.
            if (best == null || gap > best.third) best = Triple(gapStart, gapEnd, gap)
        }
        val found = best ?: return null

        val startMs = found.first
        val endMs = found.second
        val gapMs = found.third
        val gapHours = gapMs / 3_600_000.0

        val startTime = Instant.ofEpochMilli(startMs).atZone(zone).toLocalTime()
        /**
         * A 7-hour gap starting at 23:30 is high, because it is within 4.5 to 11.5 hours and
         * starts after 20:00. The same gap starting at 05:00 is low.
         */
        val feature = 4.5 <= gapHours && gapHours <= 11.5 &&
                (startTime >= LocalTime.of(20, 0) || startTime <= LocalTime.of(4, 0))
        val confidence = if (feature) "high" else "low"

        val evidence = buildList {
            // Integer division truncates, so 419.9 minutes is reported as 419.
            add("no screen or app activity for ${gapMs / 60_000} minutes")
            if (blips > 0) add("$blips brief glance${if (blips > 1) "s" else ""} at the phone ignored")
            add("last activity ${startTime}; first activity ${Instant.ofEpochMilli(endMs).atZone(zone).toLocalTime()}")
        }
        return SleepCandidate(
            startMs = startMs,
            endMs = endMs,
            gapMinutes = (gapMs / 60_000).toInt(),
            confidence = confidence,
            evidence = evidence,
        )
    }
}
