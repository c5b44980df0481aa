package `fun`.harshit.studylauncher

import java.text.DateFormat
import java.util.Calendar
import java.util.Date

/** Pure arithmetic behind [AssistantToday]. */
object AssistantTodayMath {
    /**
     * [open] holds (fire time, title) of every open reminder. Counts the ones due by the end of
     * today (overdue ones included); the next is the earliest still ahead, else the latest overdue.
     */
    fun from(open: List<Pair<Long, String>>, now: Long): AssistantToday {
        val end = Calendar.getInstance().apply {
            timeInMillis = now
            set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
            add(Calendar.DAY_OF_MONTH, 1)
        }.timeInMillis
        val today = open.filter { it.first < end }
        val next = today.filter { it.first >= now }.minByOrNull { it.first } ?: today.maxByOrNull { it.first }
        return AssistantToday(today.size, next?.second, next?.first ?: 0L)
    }

    /** "now", "in 25 min", "at 14:30", or "overdue". */
    fun whenText(atMs: Long, now: Long): String {
        val d = atMs - now
        return when {
            d < -60_000L -> "overdue"
            d < 60_000L -> "now"
            d < 60 * 60_000L -> "in ${d / 60_000L} min"
            else -> "at " + DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(atMs))
        }
    }
}
