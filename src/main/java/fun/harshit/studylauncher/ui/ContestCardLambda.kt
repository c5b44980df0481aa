/*
 * Draws the card for the next contest: a left column with a label, the title and the start time,
 * and a right column with a live countdown and an "Add to calendar" button. The caller supplies
 * the contest, the milliseconds left until it starts, and a Context used to launch the calendar.
 * The countdown text comes from countdown, and its colour depends on the same left value. The
 * contest times are stored in seconds and are multiplied by 1000 wherever a Date or a calendar
 * extra needs milliseconds.
 */
package `fun`.harshit.studylauncher.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.amber
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.data.ContestInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class ContestCardLambda(
    private val contest: ContestInfo,
    private val left: Long,
    private val context: Context,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        val current = contest
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(
                    "Next contest", color = textLo,
                    style = Ds.type.secondary,
                )
                Text(
                    current.title,
                    style = Ds.type.heading,
                )
                // The pattern renders, for example, "Sat 14 Jun, 8:00 PM" in the device locale;
                // startSec * 1000 turns epoch seconds into the milliseconds Date expects.
                Text(
                    SimpleDateFormat("EEE d MMM, h:mm a", Locale.getDefault())
                        .format(Date(current.startSec * 1000)),
                    color = textLo,
                    style = Ds.type.label,
                )
            }
            Column(horizontalAlignment = Alignment.End) {
                // Under an hour to go switches the countdown to the warning colour.
                val soon = left < 60 * 60 * 1000L
                // The same left value drives both the text and the colour, so a 59-minute
                // countdown reads "59m" in amber and 61 minutes reads "1h 1m" in violet.
                Text(
                    countdown(left),
                    color = if (soon) amber
                    else violet,
                    fontWeight = FontWeight.SemiBold,
                    style = Ds.type.title.merge(Kit.tabular),
                )
                val ctx = context
                // Opens the calendar's insert screen prefilled with the contest.
                fun addToCalendar() {
                    // The begin and end extras are epoch milliseconds, and the end is the start
                    // plus the duration, both in seconds before the multiply.
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when ctx is not an Activity
                    // context.
                    val intent = Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, current.startSec * 1000)
                        .putExtra(
                            CalendarContract.EXTRA_EVENT_END_TIME,
                            (current.startSec + current.durationSec) * 1000,
                        )
                        .putExtra(CalendarContract.Events.TITLE, current.title)
                        .putExtra(
                            CalendarContract.Events.DESCRIPTION,
                            "https://leetcode.com/contest/${current.slug}",
                        )
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    try {
                        ctx.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        // No app on the device handles inserting a calendar event.
                    }
                }
                // The button holds a reference to the local addToCalendar, so each click builds a
                // fresh intent from the current contest.
                DsButton(
                    text = "Add to calendar",
                    onClick = ::addToCalendar,
                    style = DsButtonStyle.Ghost,
                )
            }
        }
    }
}

/** Time left as a short countdown: "2d 4h", "3h 12m", or "12m" under an hour ([ms] in milliseconds). */
internal fun countdown(ms: Long): String {
    // Whole minutes, truncated, with negative input clamped to 0, so a countdown past zero reads
    // "0m". For example, 3,723,000 ms gives m = 62, which takes the hour branch and returns "1h
    // 2m".
    val m = (ms / 60_000L).coerceAtLeast(0)
    return when {
        // At one day or more, seconds are not shown. For example, 100,000,000 ms gives m = 1666,
        // which is 1 day with 226 minutes left over, or 3 whole hours, so the result is "1d 3h".
        m >= 24 * 60 -> "${m / (24 * 60)}d ${m % (24 * 60) / 60}h"
        m >= 60 -> "${m / 60}h ${m % 60}m"
        else -> "${m}m"
    }
}
