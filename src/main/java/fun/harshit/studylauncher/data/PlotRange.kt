package `fun`.harshit.studylauncher.data

import java.util.Locale

/** Time windows for panels: "5m", "1h", "7d", "30d", "2w", "1y". */
object PlotRange {
    val PRESETS = listOf("5m", "15m", "1h", "6h", "24h", "7d", "30d", "90d", "180d", "1y")

    /** The presets offered as quick chips (the toolbar shows the same four). */
    val QUICK: List<String> get() = PRESETS.take(4)

    private val durationPattern = Regex("""^\s*(\d+(?:\.\d+)?)\s*(mo|min|m|h|d|w|y)\s*$""", RegexOption.IGNORE_CASE)

    /** Parse a window string to milliseconds, clamped to 1 minute .. 10 years; null if it does not parse. */
    fun parse(s: String?): Long? {
        val m = s?.let { durationPattern.find(it) } ?: return null
        val n = m.groupValues[1].toDoubleOrNull() ?: return null
        // Matching ignores case but the unit group keeps it, so a lone upper-case "M" is told
        // apart: "5M" is 150 days, "5m" five minutes.
        val unit = when (val u = m.groupValues[2]) {
            // Upper-case "M" means months
            "M" -> 30L * 86_400_000L
            else -> when (u.lowercase(Locale.ROOT)) {
                "m", "min" -> 60_000L
                "h" -> 3_600_000L
                "d" -> 86_400_000L
                "w" -> 604_800_000L
                "mo" -> 30L * 86_400_000L
                "y" -> 365L * 86_400_000L
                else -> 365L * 86_400_000L
            }
        }
        // Fractions are allowed, so "1.5h" gives 5,400,000 ms.
        val ms = (n * unit).toLong()
        // The upper bound is 3650 days of 86,400,000 ms, so "20y" also comes back as ten years.
        return ms.coerceIn(60_000L, 315_360_000_000L)
    }

    /** Keep only points at or after now - ms of a time-stamped PData. */
    fun trim(d: PData, ms: Long, now: Long = System.currentTimeMillis()): PData = when (d) {
        is PSeries -> if (!d.timed) d else PSeries(d.lines.map { line ->
            val keep = line.xs.indices.filter { line.xs[it] >= now - ms }
            // A line that loses nothing is returned as is; lines left with no points are dropped
            // below.
            if (keep.size == line.xs.size) line else
                PLine(line.name, DoubleArray(keep.size) { line.xs[keep[it]] }, DoubleArray(keep.size) { line.ys[keep[it]] })
        }.filter { it.xs.isNotEmpty() }, true)
        is PLogs -> PLogs(d.lines.filter { it.t <= 0L || it.t >= now - ms }) // t<=0: no timestamp, keep
        else -> d
    }
}
