/*
 * Filters a feed of economic events by impact rank and country, shows them under day headings, and
 * lets the user turn a reminder on or off for each upcoming event. CalendarEventList reads the
 * impact and country filters from shared MutableState holders, so any chip that writes them causes
 * the list to recompose with the new filter. The bell on each upcoming row calls toggleReminder.
 * That function enqueues or cancels a unique WorkManager job named after the event id, updates the
 * reminded set, and saves the set as newline-joined ids under "mk_remind".
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsBadge
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsEmpty
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.DsSubhead
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.MarketEventWorker
import `fun`.harshit.studylauncher.data.EconEvent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * The calendar body: country chips, then the filtered events grouped by day.
 * Events more than half an hour past are dimmed; upcoming ones get a reminder
 * toggle that schedules a worker firing 15 minutes before the event.
 */
@Composable
internal fun CalendarEventList(
    events: List<EconEvent>,
    impact: MutableState<String>,
    cur: MutableState<String>,
    context: Context,
    snack: DsSnack,
    reminded: MutableState<Set<String>>,
) {
    // Countries come from the whole feed rather than the filtered list, so a country chip stays
    // visible even when the impact filter hides all its events; distinct keeps first-seen order.
    val countries = events.map { it.country }.distinct()
    DsChipRow { CountryChips(cur, countries) }

    val rank = mapOf("High" to 3, "Medium" to 2, "Low" to 1, "Holiday" to 0)
    // A "Low" filter or any unrecognised value gives minRank 0, so every event passes; "Medium"
    // keeps High (3) and Medium (2) but drops Low (1), Holiday (0) and unknown impacts.
    val minRank = when (impact.value) { "High" -> 3; "Medium" -> 2; else -> 0 }
    val shown = events.filter { (rank[it.impact] ?: 0) >= minRank && (cur.value.isEmpty() || it.country == cur.value) }

    // The action is offered only when widening is possible; with an empty list the grouping below
    // simply draws nothing.
    if (shown.isEmpty()) DsEmpty(
        icon = "\uD83D\uDDD3", title = "Nothing matches",
        body = "Try a wider impact filter.",
        actionLabel = if (impact.value != "Low") "Show everything" else null,
        onAction = { impact.value = "Low" },
    )

    // Group by day.
    val dayFmt = SimpleDateFormat("EEE d MMM", Locale.getDefault())
    val timeFmt = SimpleDateFormat("HH:mm", Locale.getDefault())
    // Read once per composition, so a row's past state only changes when the list recomposes.
    val now = System.currentTimeMillis()
    // Days are keyed by formatted label in the device's default time zone, and groupBy keeps the
    // order in which days first appear in the feed.
    shown.groupBy { dayFmt.format(Date(it.timeMs)) }.forEach { (day, inDay) ->
        DsSubhead(day, modifier = Modifier.padding(top = Ds.space.m, bottom = Ds.space.xs))
        inDay.forEach { e ->
            val past = e.timeMs < now - 30L * 60_000L   // over half an hour ago
            // Keying by event id keeps each row's composition tied to its event when filtering
            // changes which rows come before it.
            key(e.id) {
                Row(
                    Modifier.fillMaxWidth().heightIn(min = Ds.size.minTouch),
                    horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(timeFmt.format(Date(e.timeMs)), Modifier.widthIn(min = Ds.size.minTouch),
                        style = Ds.type.secondary.merge(Kit.tabular), color = if (past) textLo else textHi)
                    DsBadge(color = when (e.impact) {
                        "High" -> down; "Medium" -> warn; else -> textLo })
                    Column(Modifier.weight(1f)) {
                        Text("${e.country}  ${e.title}", style = Ds.type.label, color = if (past) textLo else textHi,
                            maxLines = 2)
                        // Only show the numbers when at least one of them is known.
                        if (e.forecast.isNotBlank() || e.previous.isNotBlank()) {
                            // A blank value shows as "-" so the caption keeps its shape, e.g.
                            // "Forecast 0.3%  ·  Previous -".
                            val fc = e.forecast.ifBlank { "-" }
                            val prev = e.previous.ifBlank { "-" }
                            Text("Forecast $fc  ·  Previous $prev",
                                style = Ds.type.caption.merge(Kit.tabular), color = textLo)
                        }
                    }
                    // Label and tint depend on membership in reminded.value, so the button updates
                    // as soon as toggleReminder changes that set.
                    if (!past) DsIconButton(
                        { toggleReminder(e, context, snack, reminded) },
                        if (e.id in reminded.value) "Cancel reminder for ${e.title}" else "Remind me before ${e.title}",
                        tint = if (e.id in reminded.value) violet else textLo,
                        icon = DsIcons.bell,
                    )
                }
            }
        }
    }
}

internal fun toggleReminder(
    e: EconEvent,
    context: Context,
    snack: DsSnack,
    reminded: MutableState<Set<String>>,
) {
    // The target time is 15 minutes before the event: for an event at 10:00 checked at 9:50 this
    // is -5 minutes, clamped to 0 below so the worker runs at once.
    val delay = (e.timeMs - 15L * 60_000L) - System.currentTimeMillis()
    if (e.id in reminded.value) {
        reminded.value = reminded.value - e.id
        // Uses the same "mkev-" name as the enqueue, so only this event's job is cancelled.
        WorkManager.getInstance(context).cancelUniqueWork("mkev-${e.id}")
    } else {
        // REPLACE makes a second enqueue for the same id replace the earlier request instead of
        // adding another.
        WorkManager.getInstance(context).enqueueUniqueWork(
            "mkev-${e.id}", ExistingWorkPolicy.REPLACE,
            OneTimeWorkRequest.Builder(MarketEventWorker::class.java)
                .setInitialDelay(max(delay, 0L), TimeUnit.MILLISECONDS)
                .setInputData(workDataOf(
                    "id" to e.id,
                    "title" to "${e.country} ${e.title}",
                    "text" to "In 15 minutes. Forecast ${e.forecast.ifBlank { "-" }}, previous ${e.previous.ifBlank { "-" }}.",
                ))
                .build(),
        )
        reminded.value = reminded.value + e.id
        snack.say("I will remind you 15 minutes before.")
    }
    // Runs after either branch, rewriting the whole set each time.
    Graph.store.kvPut("mk_remind", reminded.value.joinToString("\n"))
}
