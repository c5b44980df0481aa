package `fun`.harshit.studylauncher

/** Shared paging helpers. */
object Paging {
    /** Cursor for the next page: the last loaded timestamp, or null when the page is empty. */
    fun nextCursor(pageDates: List<Long>): Long? = pageDates.lastOrNull()

    /** Start millis for an N-day window; 0 when [days] <= 0. */
    fun sinceMs(days: Int, now: Long) = if (days <= 0) 0L else now - days * 86_400_000L

    /** Split rows into chunks of [size] (at least 1). */
    fun <T> chunks(rows: List<T>, size: Int): List<List<T>> = rows.chunked(size.coerceAtLeast(1))
}
