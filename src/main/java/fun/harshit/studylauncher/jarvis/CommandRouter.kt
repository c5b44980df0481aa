package `fun`.harshit.studylauncher.jarvis

import java.time.LocalTime
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * On-device intent routing. [normalize] cleans a transcript; [route] turns simple local commands
 * (stop, goodbye, time, date, timers, alarms, opening an app) into routes and sends everything
 * else to the brain.
 */
object CommandRouter {

    /**
     * Every word here must be a key in [words], or [num] returns null and the timer is skipped.
     */
    private const val NUM =
        "(\\d{1,3}|a|an|one|two|three|four|five|six|seven|eight|nine" +
        "|ten|eleven|twelve|fifteen|twenty|thirty|forty five|forty|fifty|sixty|ninety)"
    /**
     * [seconds] reads only the first letter: h means hours, m minutes, anything else seconds.
     */
    private const val UNIT = "(seconds?|secs?|minutes?|mins?|hours?|hrs?)"

    private val words = mapOf(
        "a" to 1, "an" to 1, "one" to 1, "two" to 2, "three" to 3, "four" to 4,
        "five" to 5, "six" to 6, "seven" to 7, "eight" to 8, "nine" to 9, "ten" to 10,
        "eleven" to 11, "twelve" to 12, "fifteen" to 15, "twenty" to 20, "thirty" to 30,
        "forty" to 40, "forty five" to 45, "fifty" to 50, "sixty" to 60, "ninety" to 90
    )

    /**
     * Locale.US keeps AM/PM and day and month names in English whatever the device locale.
     */
    private val timeFmt = DateTimeFormatter.ofPattern("h:mm a", Locale.US)
    private val dateFmt = DateTimeFormatter.ofPattern("EEEE, d MMMM", Locale.US)

    /** Clean a transcript: lowercase, drop the wake phrase, punctuation and filler words. */
    fun normalize(raw: String): String {
        // Curly apostrophes are straightened so the later apostrophe removal also turns "what’s"
        // into "whats".
        var s = raw.lowercase().replace("’", "'")
        // The wake word is removed only at the start; a bare "keel" only when a comma or colon
        // follows.
        s = s.replace(Regex("""^\s*(?:(?:hey|hi|ok|okay)[ ,]+(?:jarvis|keel)|jarvis|keel(?=\s*[,:]))\b[ ,:]*"""), " ")
        // Colons survive for times like "7:30".
        s = s.replace(Regex("[^a-z0-9:' ]"), " ")
        s = s.replace(Regex("\\b(?:please|for me|jarvis)\\b"), " ")
        s = s.replace("'", "")
        s = s.replace(Regex("\\s+"), " ").trim()
        return s
    }

    private fun num(s: String): Int? = s.toIntOrNull() ?: words[s]

    /**
     * Example: 90 minutes gives 5400; 999 hours, the largest, gives 3596400, within Int range.
     */
    private fun seconds(n: Int, unit: String): Int {
        var m = n
        if (unit.startsWith("h")) m *= 3600
        else if (unit.startsWith("m")) m *= 60
        return m
    }

    private fun tool(name: String, vararg kv: Pair<String, Any>): Route.Tool {
        val obj = buildJsonObject {
            for ((k, v) in kv) when (v) {
                is Number -> put(k, v)
                else -> put(k, v.toString())
            }
        }
        return Route.Tool(JarvisToolCall(name, obj))
    }

    /**
     * 12-hour meridiem resolution: explicit markers win, a bare hour of 1..12 takes whichever
     * 12-hour twin comes sooner (via [nextClock]), other bare hours are used as given, and
     * invalid minutes or hours outside 1..12 with markers reject.
     */
    fun clock(now: ZonedDateTime, h: Int, m: Int, meridiem: String?): Pair<Int, Int>? {
        if (m !in 0..59 || h !in 0..23) return null
        val marker = meridiem?.replace(" ", "")?.lowercase()
        // With a marker: 7 pm gives 19, 12 am gives 0, 12 pm gives 12.
        if (marker == "am" || marker == "pm") return if (h in 1..12) (h % 12 + if (marker == "pm") 12 else 0) to m else null
        if (h == 0 || h > 12) return h to m
        val am = h % 12
        // Example: at 14:00, a bare 7 compares 07:00 tomorrow with 19:00 today and picks 19.
        return (if (nextClock(now, am, m).isBefore(nextClock(now, am + 12, m))) am else am + 12) to m
    }

    /** Next occurrence of a wall-clock time: today if still ahead of [now], otherwise tomorrow. */
    fun nextClock(now: ZonedDateTime, hour: Int, minute: Int): ZonedDateTime {
        val today = ZonedDateTime.of(now.toLocalDate(), java.time.LocalTime.of(hour, minute), now.zone)
        // A time equal to now counts as passed and moves to tomorrow.
        return if (today.isAfter(now)) today
        else ZonedDateTime.of(now.toLocalDate().plusDays(1), java.time.LocalTime.of(hour, minute), now.zone)
    }

    /** Map a transcript to a route. */
    fun route(raw: String, now: ZonedDateTime): Route {
        val t = normalize(raw)
        if (t.isBlank()) return Route.Brain

        // 1. Interruption (before anything else)
        if (t.matches(Regex("^(?:stop|quiet|be quiet|shut up|enough|never mind|nevermind|cancel|forget it)$")))
            return Route.Stop

        // 2. End session
        if (t.matches(Regex(
                "^(?:goodbye|good bye|bye|bye bye|thats all|that is all|thats it" +
                "|thank you thats all|end session|end conversation|see you|go to sleep)$"))
        ) return Route.Bye

        // 3. Local time
        if (t.matches(Regex(
                "^(?:what(?:s| is)? )?(?:the )?time(?: is it)?(?: now| right now)?$" +
                "|^what time is it(?: now| right now)?$|^tell me the time$"))
        ) return Route.Say("It's ${now.format(timeFmt)}.")

        // 4. Local date
        if (t.matches(Regex(
                "^(?:what(?:s| is)? )?(?:the |todays )?(?:date|day)(?: is it)?(?: today)?$" +
                "|^what day is it(?: today)?$|^what is today$|^whats today$"))
        ) return Route.Say("Today is ${now.format(dateFmt)}.")

        // 5. Timers
        val timer = Regex("^(?:set |start )?(?:a |an )?timer (?:for |of )?$NUM ?$UNIT$").find(t)
            ?: Regex("^(?:set |start )?(?:a |an )?$NUM[ -]?$UNIT timer$").find(t)
        if (timer != null) {
            val n = num(timer.groupValues[1])
            if (n != null) {
                val secs = seconds(n, timer.groupValues[2])
                // Zero or more than a day falls through to later rules and usually to the brain.
                if (secs in 1..86400) return tool("set_timer", "seconds" to secs)
            }
        }

        // 6. Alarms
        val alarm = Regex("^(?:set (?:an |a )?alarm|wake me(?: up)?) (?:for |at )?(\\d{1,2})(?::(\\d{2}))? ?(a m|p m|am|pm)?$")
            .find(t)
        if (alarm != null) {
            val hr = alarm.groupValues[1].toInt()
            val min = alarm.groupValues[2].ifBlank { "0" }.toInt()
            val mer = alarm.groupValues[3].ifBlank { null }
            clock(now, hr, min, mer)?.let { (h, m) ->
                return tool("set_alarm", "hour" to h, "minute" to m)
            }
        }

        // 7. Narrow app launch
        val open = Regex("^(?:open|launch) (?:the )?(.+?)(?: app)?$").find(t)
        if (open != null) {
            val label = open.groupValues[1].trim()
            // Labels over 40 characters or four words go to the brain.
            if (label.isNotEmpty() && label.length <= 40 && label.split(' ').size <= 4)
                return tool("open_app", "label" to label)
        }

        // 8. Everything else
        return Route.Brain
    }
}
