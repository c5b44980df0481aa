package `fun`.harshit.studylauncher.ui

import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.provider.CalendarContract
import androidx.core.content.ContextCompat

/**
 * Reads the next few device calendar events via CalendarContract Instances.
 * Degrades to an empty list if READ_CALENDAR is not granted or the provider
 * returns no cursor; if reading throws, whatever was read so far is returned.
 */
object Agenda {

    class Ev(val title: String, val begin: Long, val place: String)

    /**
     * Earliest events fill the limit first; a limit of zero or less returns empty.
     */
    fun next(ctx: Context, withinMs: Long, limit: Int): List<Ev> {
        if (ContextCompat.checkSelfPermission(ctx, android.Manifest.permission.READ_CALENDAR)
            != PackageManager.PERMISSION_GRANTED
        ) return emptyList()
        val now = System.currentTimeMillis()
        /**
         * The window start and end, in epoch millis, go in as path segments, and recurring events
         * come back as separate occurrences.
         */
        val uri = CalendarContract.Instances.CONTENT_URI.buildUpon().run {
            ContentUris.appendId(this, now)
            ContentUris.appendId(this, now + withinMs)
            build()
        }
        val out = ArrayList<Ev>()
        runCatching {
            ctx.contentResolver.query(
                uri,
                arrayOf(
                    CalendarContract.Instances.TITLE,
                    CalendarContract.Instances.BEGIN,
                    CalendarContract.Instances.ALL_DAY,
                    CalendarContract.Instances.EVENT_LOCATION
                ),
                null, null,
                CalendarContract.Instances.BEGIN + " ASC"
            )?.use { c ->
                while (c.moveToNext() && out.size < limit) {
                    // Indices follow the projection order, so 2 is ALL_DAY; all-day rows are
                    // skipped before the count, so they never use up the limit.
                    if (c.getInt(2) != 0) continue // skip all-day events
                    out.add(
                        Ev(c.getString(0) ?: "Event", c.getLong(1), c.getString(3) ?: "")
                    )
                }
            }
        }
        return out
    }
}
