/*
 * Renders three dashboard panels: Codeforces rating, upcoming Codeforces contests with reminder
 * toggles, and GitHub contribution counts. Each panel fetches JSON from `Graph.api` inside a
 * coroutine effect, maps it into Compose state, and the panel body redraws from that state.
 * Handles, users and reminder ids persist through `Graph.store` string keys, so a panel reconnects
 * on the next launch without asking again. Every fetch rethrows coroutine cancellation and turns
 * any other exception into an inline error message.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Code
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material.icons.filled.TrendingUp
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.Path
import androidx.compose.foundation.Canvas
import androidx.compose.ui.unit.sp

import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsShimmer
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsTextField
import `fun`.harshit.core.ds.chartSeries
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.info
import `fun`.harshit.core.ds.LocalDsSnackbar
import `fun`.harshit.core.ds.ok
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.data.arr
import `fun`.harshit.studylauncher.data.int_
import `fun`.harshit.studylauncher.data.str

import java.net.URLEncoder
import java.time.LocalDate
import java.util.concurrent.CancellationException

import kotlinx.coroutines.delay
import kotlinx.serialization.json.JsonArray

// ---------------------------------------------------------------------------
//  Codeforces rating + contest + GitHub contribution map
// ---------------------------------------------------------------------------

@Composable fun CodeforcesCard() {
    // Read once on first composition from the "cf_handle" key; a blank value means nothing is
    // connected yet, so the panel shows the input row instead of stats.
    val handle = remember { mutableStateOf(Graph.store.kvGet("cf_handle") ?: "") }
    val draft = remember { mutableStateOf("") }
    val info = remember { mutableStateOf<Triple<Int, Int, String>?>(null) }   // rating, max rating, rank
    val hist = remember { mutableStateOf<List<Triple<Int, Int, String>>>(emptyList()) }   // old, new, contest
    val err = remember { mutableStateOf<String?>(null) }

    // Keyed on the handle, so connecting or changing it cancels any running fetch and starts a new
    // one; a blank handle does nothing.
    LaunchedEffect(handle.value) {
        if (handle.value.isBlank()) return@LaunchedEffect
        err.value = null
        try {
            // The handle is URL-encoded so spaces or symbols typed by the user cannot break the
            // query string.
            val j = Graph.api.get("/actions/cf/user?handle=${URLEncoder.encode(handle.value, "UTF-8")}")
            // Missing fields fall back to 0 and "unrated" rather than failing, so a partial
            // response still renders.
            info.value = Triple(j.int_("rating") ?: 0, j.int_("maxRating") ?: 0, j.str("rank") ?: "unrated")
            hist.value = j.arr("history").map {
                Triple(it.int_("old") ?: 0, it.int_("new") ?: 0, it.str("contest") ?: "")
            }
        } catch (e: Exception) {
            // Cancellation must propagate, otherwise a handle change that cancels this fetch would
            // be reported as a lookup failure.
            if (e is CancellationException) throw e
            err.value = "Couldn't find that handle, or your server has not loaded it yet."
        }
    }

    Panel {
        PanelHeader("Codeforces · rating history", Icons.Default.TrendingUp) {
            TextButton(onClick = { draft.value = ""; handle.value = "" }) { Text("Change") }
        }
        if (handle.value.isBlank()) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                DsTextField(draft.value, { draft.value = it }, label = "Codeforces handle", leading = Icons.Default.Person,
                    modifier = Modifier.weight(1f))
                Spacer(Modifier.width(Ds.space.s))
                DsButton("Connect", {
                    if (draft.value.isNotBlank()) {
                        // Blank drafts are ignored, and the trimmed value is both set in state and
                        // saved, so the effect fires and the next launch restores it.
                        handle.value = draft.value.trim(); Graph.store.kvPut("cf_handle", handle.value)
                    }
                }, style = DsButtonStyle.Tonal, icon = Icons.Default.Sync)
            }
        } else {
            // An error is shown above any stats still held from an earlier successful fetch.
            err.value?.let { InlineError(it) }
            val fi = info.value
            if (fi != null) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(handle.value, color = textHi, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                        Text("max ${fi.second}", color = textLo, fontSize = 12.sp)
                    }
                    Text(fi.first.toString(), color = cfColor(fi.first), fontSize = 28.sp, fontWeight = FontWeight.Bold)
                }
                Spacer(Modifier.height(Ds.space.s))
                Sparkline(hist.value.take(1).map { it.first.toFloat() } + hist.value.map { it.second.toFloat() }, color = cfColor(fi.first),
                    modifier = Modifier.fillMaxWidth().height(110.dp))
                Text("${hist.value.size} rated contests", color = textLo, fontSize = 11.sp,
                    modifier = Modifier.padding(top = 2.dp))
            } else if (err.value == null) {
                Loading()
            }
        }
    }
}

/**
 * Picks the rating colour by the first band whose upper bound the rating is under; for example,
 * 1500 fails `< 1400` but passes `< 1600` and gets `chartSeries[1]`, while 2400 or more falls
 * through to `down`.
 */
internal fun cfColor(r: Int): Color = when {
    r < 1200 -> textLo; r < 1400 -> ok; r < 1600 -> chartSeries[1]; r < 1900 -> info
    r < 2100 -> violet; r < 2400 -> warn; else -> down
}

// ---------------------------------------------------------------------------
//  Upcoming contests with reminders
// ---------------------------------------------------------------------------

@Composable fun CodeContestsCard() {
    val ctx = LocalContext.current
    val snack = LocalDsSnackbar.current
    val list = remember { mutableStateOf<List<CfContest>?>(null) }
    val err = remember { mutableStateOf<String?>(null) }
    // Reminder ids are stored as one comma-joined string; blank pieces are dropped, so an absent
    // or empty key gives an empty set, and repeated ids collapse into one entry.
    val remind = remember { mutableStateOf(Graph.store.kvGet("cf_remind").orEmpty()
        .split(',').filter { it.isNotBlank() }.toSet()) }

    LaunchedWhileStarted(Unit) {
        // Polls for as long as the effect runs, refetching after each delay whether the last
        // attempt succeeded or failed.
        while (true) {
            try {
                val j = Graph.api.get("/actions/cf/contests")
                // Entries without a numeric id, a name or a start time are dropped; a missing
                // duration becomes 0. Start and duration are parsed as doubles first, so
                // "1700000000.0" is accepted. The survivors are ordered by start and only the
                // earliest six are kept.
                list.value = j.arr("contests").mapNotNull {
                    val id = it.str("id")?.toLongOrNull() ?: return@mapNotNull null
                    CfContest(id, it.str("name") ?: return@mapNotNull null,
                        it.str("startSec")?.toDoubleOrNull()?.toLong() ?: return@mapNotNull null,
                        it.str("durationSec")?.toDoubleOrNull()?.toLong() ?: 0)
                }.sortedBy { c -> c.startSec }.take(6)
                err.value = null
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                err.value = e.message ?: "Couldn't load"
                // A failure after a successful load keeps the old list on screen; before any load
                // it sets an empty list, so the spinner stops and only the error shows.
                if (list.value == null) list.value = emptyList()
            }
            // Waits 15 minutes (15 × 60 000 ms) between polls.
            delay(15 * 60_000L)
        }
    }

    // The card body (its contests, their reminders through MarketEventWorker and their links).
    Panel { CodeContestsCardContent(err, list, ctx, remind, snack)() }
}

/**
 * Formats the time left until a Unix start time in whole units, truncating remainders; for
 * example, 5400 s gives "1 h 30 m", 90000 s gives "1 d 1 h", 125 s gives "2 min", and any time at
 * or past now gives "started".
 */
internal fun until(sec: Long): String {
    // Seconds between now and the start; negative once the contest has begun.
    val d = sec - System.currentTimeMillis() / 1000
    return when {
        d <= 0 -> "started"
        d < 3600 -> "${d / 60} min"
        d < 86400 -> "${d / 3600} h ${d % 3600 / 60} m"
        else -> "${d / 86400} d ${d % 86400 / 3600} h"
    }
}

// ---------------------------------------------------------------------------
//  GitHub contributions
// ---------------------------------------------------------------------------

@Composable fun GitHubCard() {
    // Same connect flow as the Codeforces card, stored under "gh_user".
    val user = remember { mutableStateOf(Graph.store.kvGet("gh_user") ?: "") }
    val draft = remember { mutableStateOf("") }
    val days = remember { mutableStateOf<List<Day>>(emptyList()) }
    val total = remember { mutableIntStateOf(0) }
    val err = remember { mutableStateOf<String?>(null) }

    // Restarts whenever the user changes; for a blank user the effect ends at once without
    // polling.
    LaunchedWhileStarted(user.value) {
        if (user.value.isBlank()) return@LaunchedWhileStarted
        while (true) {
            try {
                val j = Graph.api.get("/actions/github/contributions?user=${URLEncoder.encode(user.value, "UTF-8")}")
                // Each day is expected as a JSON array of date, count and level. Non-array
                // elements and unparseable dates are skipped, and an array shorter than three
                // items throws, which lands in the catch below and fails the whole refresh.
                days.value = j.arr("days").mapNotNull { el ->
                    val a = el as? JsonArray ?: return@mapNotNull null
                    // A string element's `toString()` keeps its JSON quotes, so they are trimmed
                    // before ISO date parsing.
                    val d = runCatching { LocalDate.parse(a[0].toString().trim('"')) }.getOrNull() ?: return@mapNotNull null
                    // Counts and levels go through `Double` so "3" and "3.0" both work; anything
                    // else becomes 0.
                    Day(d, a[1].toString().toDoubleOrNull()?.toInt() ?: 0, a[2].toString().toDoubleOrNull()?.toInt() ?: 0)
                }.sortedBy { it.date }
                // The total is recomputed from the parsed days on every refresh, so it always
                // matches what the sparkline plots.
                total.intValue = days.value.sumOf { it.count }
                err.value = null
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                err.value = "Couldn't load that GitHub user."
            }
            delay(30 * 60_000L)   // refresh every 30 min
        }
    }

    Panel {
        PanelHeader("GitHub · contributions", Icons.Default.Code) {
            TextButton(onClick = { draft.value = ""; user.value = "" }) { Text("Change") }
        }
        if (user.value.isBlank()) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                DsTextField(draft.value, { draft.value = it }, label = "GitHub user", leading = Icons.Default.Person,
                    modifier = Modifier.weight(1f))
                Spacer(Modifier.width(Ds.space.s))
                DsButton("Connect", {
                    if (draft.value.isNotBlank()) {
                        user.value = draft.value.trim(); Graph.store.kvPut("gh_user", user.value)
                    }
                }, style = DsButtonStyle.Tonal, icon = Icons.Default.Sync)
            }
        } else {
            err.value?.let { InlineError(it) }
            // With no days loaded, the panel shows only the error if there is one, otherwise the
            // spinner; an empty but successful response keeps the spinner.
            if (days.value.isEmpty()) {
                if (err.value == null) Loading()
            } else {
                Text("${total.intValue} contributions", color = textHi, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(Ds.space.s))
                Sparkline(days.value.map { it.count.toFloat() }, color = ok,
                    modifier = Modifier.fillMaxWidth().height(60.dp))
            }
        }
    }
}

/**
 * One parsed contribution day; sorting relies on `date`, and the total and sparkline use `count`.
 */
@Immutable internal data class Day(val date: LocalDate, val count: Int, val level: Int)

/** A panel's title row: the icon, the title and, at the end, [actions]. */
@Composable
private fun PanelHeader(title: String, icon: ImageVector, actions: (@Composable () -> Unit)? = null) {
    CardHeader(title, trailing = actions, icon = icon)
}

/** An error line inside a panel. */
@Composable
private fun InlineError(message: String) {
    Text(message, color = down, fontSize = 12.sp, modifier = Modifier.padding(vertical = 2.dp))
}

/** The placeholder while a panel loads. */
@Composable
private fun Loading() {
    DsShimmer(lines = 2)
}

/** A line through [values], scaled between their lowest and highest. */
@Composable
private fun Sparkline(values: List<Float>, color: Color, modifier: Modifier = Modifier) {
    Canvas(modifier) {
        if (values.size < 2) return@Canvas
        val lo = values.min()
        val span = (values.max() - lo).takeIf { it > 0f } ?: 1f
        val step = size.width / (values.size - 1)
        val path = Path()
        values.forEachIndexed { i, v ->
            val x = i * step
            val y = size.height - (v - lo) / span * size.height
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        drawPath(path, color, style = Stroke(width = 2.dp.toPx()))
    }
}
