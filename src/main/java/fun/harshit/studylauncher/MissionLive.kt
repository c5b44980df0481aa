package `fun`.harshit.studylauncher

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationCompat
import java.time.LocalDate
import java.time.temporal.ChronoUnit

/**
 * The mission as an ongoing notification: ongoing + progress bar + short text, with a request
 * for promotion attached through the builder's extras.
 */
object MissionLive {
    /**
     * Used both as the notify/cancel id and as the PendingIntent request code.
     */
    private const val ID = 98
    const val EXTRA_PROMOTE = "android.requestPromotedOngoing"
    const val EXTRA_SHORT = "android.shortCriticalText"

    /**
     * Request promotion. Pure (no context) so the flag-writing is unit-testable. Sets the flag AND
     * the short critical text (at most 7 characters).
     */
    fun promote(b: NotificationCompat.Builder, shortText: String): NotificationCompat.Builder {
        // The keys are added to the builder's extras alongside the flags set below.
        b.addExtras(Bundle().apply {
            putBoolean(EXTRA_PROMOTE, true)
            // Anything past 7 characters is cut, so only the first 7 survive.
            putString(EXTRA_SHORT, shortText.take(7))
        })
        return b
    }

    /** Rebuild the live notification from current state. Cheap; call freely. */
    fun update(ctx: Context) {
        val s = Graph.store
        val nm = ctx.getSystemService(NotificationManager::class.java)
        val m = s.mission
        // No mission removes any notification that is still showing.
        if (m == null) { nm.cancel(ID); return }  // no mission → notification goes away
        val st = Graph.study.state

        // The channel is created on first use at low importance. Later calls find it and leave it
        // as it is.
        if (nm.getNotificationChannel("mission") == null) {
            nm.createNotificationChannel(NotificationChannel("mission", "Mission", NotificationManager.IMPORTANCE_LOW))
        }

        // An unparseable deadline gives null and a past one gives a negative count. Either way the
        // days-left fact is dropped below.
        val left = runCatching { ChronoUnit.DAYS.between(
            LocalDate.now(), LocalDate.parse(m.deadline)) }.getOrNull()

        // Only targets above zero produce a fact. An empty list falls back to "Tap to open".
        val facts = buildList {
            if (m.problems > 0) add("${st.solvedToday}/${m.problems} solved")
            if (m.focusMin > 0) add("${s.focusMinutesToday()}/${m.focusMin} min")
            if (left != null && left >= 0) add("${left}d left")
        }
        // Short critical text = the most important progress figure.
        val short = if (m.problems > 0) "${st.solvedToday}/${m.problems}" else "${s.focusMinutesToday()}m"

        val open = PendingIntent.getActivity(ctx, ID,
            Intent(ctx, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE)

        val b = NotificationCompat.Builder(ctx, "mission")
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(m.name)
            .setContentText(facts.joinToString(" · ").ifEmpty { "Tap to open" })
            .setOngoing(true).setOnlyAlertOnce(true)
            .setContentIntent(open)
            .setCategory(NotificationCompat.CATEGORY_PROGRESS)
            .apply {
                // Capped so the bar reads full rather than overflowing, e.g. 7 solved of 5 shows
                // 5/5.
                if (m.problems > 0) setProgress(m.problems, st.solvedToday.coerceAtMost(m.problems), false)
            }

        // A SecurityException from notify is dropped, so callers never fail because of this
        // notification.
        try { nm.notify(ID, promote(b, short).build()) } catch (_: SecurityException) {}
    }
}
