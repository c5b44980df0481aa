package `fun`.harshit.studylauncher.jarvis

import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.text.RegexOption

/** Spoken phrasing for agenda results. */
object Speakable {
    /**
     * Locale.US keeps the AM/PM markers in English whatever the device locale.
     */
    private val fmt: DateTimeFormatter = DateTimeFormatter.ofPattern("h:mm a", Locale.US)

    /** "• 11:00 Focus …\n• 2:30 PM …" → one phrase per bullet line; empty when the answer has
     *  no bullet lines. */
    fun agenda(answer: String?): List<String> =
        (answer ?: "").lines()
            .filter { it.trim().startsWith("•") }
            .map { agendaLine(it) }
            .filter { it.isNotBlank() }

    /** One agenda bullet ("• 11:00 Focus on GSoC" / "• All day Review day") → "Focus on GSoC at
     *  11 AM" / "Review day, all day". Times go through java.time so they're unambiguous to TTS. */
    fun agendaLine(raw: String): String {
        val s = raw.trim().removePrefix("•").trim()
        // "14:05 Lab" becomes "Lab at 2:05 PM". Out-of-range values such as "25:70" are clamped to
        // 23:59 rather than making LocalTime.of throw.
        val timed = Regex("^(\\d{1,2}):(\\d{2})\\s+(.*)$").find(s)
        if (timed != null) {
            val t = LocalTime.of(
                timed.groupValues[1].toInt().coerceIn(0, 23),
                timed.groupValues[2].toInt().coerceIn(0, 59)
            )
            // "11:00" reads naturally as "11 AM"; other minutes as "2:30 PM".
            val whenSpoken = if (t.minute == 0)
                "${if (t.hour % 12 == 0) 12 else t.hour % 12} ${if (t.hour < 12) "AM" else "PM"}"
            else t.format(fmt)
            return "${timed.groupValues[3].trim()} at $whenSpoken"
        }
        // "All day Review day" (any case) becomes "Review day, all day".
        val allDay = Regex("^all day\\s+(.*)$", RegexOption.IGNORE_CASE).find(s)
        if (allDay != null) return allDay.groupValues[1].trim() + ", all day"
        // A line matching neither form is spoken as-is, without its bullet.
        return s
    }
}
