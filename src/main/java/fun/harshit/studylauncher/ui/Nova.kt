package `fun`.harshit.studylauncher.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.provider.CallLog
import android.service.notification.StatusBarNotification
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.studylauncher.Modes
import `fun`.harshit.studylauncher.ShieldService
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.StudyState
import kotlinx.coroutines.delay
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.studylauncher.Usage
import `fun`.harshit.studylauncher.data.AppRepo
import `fun`.harshit.studylauncher.data.InsightsState
import `fun`.harshit.studylauncher.data.Store
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The weekly recap: problems solved, Elo change, focus time, screen time against the week before,
 * habits done and pauses kept, in two rows of three tiles.
 */
@Composable
fun WrappedCard(ins: InsightsState, store: Store) {
    val ctx = LocalContext.current
    val solves = ins.activity.takeLast(7).sum()
    val focus = remember(store.sessionEndsAt) { store.focusMinutesLastDays(7).sum() }
    // This week's and last week's screen time over the launcher's apps.
    val screen by produceState(Pair(0L, 0L)) {
        value = withContext(Dispatchers.IO) {
            val days = Usage.days(ctx, 14, AppRepo.cache.map { it.pkg }.toSet())
            Pair(days.takeLast(7).sum(), days.take(7).sum())
        }
    }
    val (thisWeek, lastWeek) = screen
    val screenDelta = if (thisWeek <= 0 || lastWeek <= 0) "" else {
        val pct = ((thisWeek - lastWeek) * 100 / lastWeek).toInt()
        "${if (pct >= 0) "+" else ""}$pct% on last week"
    }
    // Share of habit-days ticked over the last seven days; -1 with no habits.
    val habitPct = remember(store.habitVersion, store.habits) {
        if (store.habits.isEmpty()) -1
        else store.habits.sumOf { h -> (0..6).count { store.habitDoneOn(h, it) } } * 100 / (store.habits.size * 7)
    }
    val tiles = listOf(
        NovaWrappedTile1(solves), NovaWrappedTile2(ins), NovaWrappedTile3(focus),
        NovaWrappedTile4(thisWeek, screenDelta), NovaWrappedTile5(habitPct), NovaWrappedTile6(store),
    )
    Panel {
        CardHeader("Your week")
        tiles.chunked(3).forEach { row ->
            Row(Modifier.fillMaxWidth().padding(top = Ds.space.s), horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
                row.forEach { tile -> tile(Modifier.weight(1f)) }
            }
        }
    }
}

/** The day in a few lines, with a button that reads them aloud. */
@Composable
fun BriefCard(study: StudyState, store: Store) {
    val ctx = LocalContext.current
    val lines = briefLines(study, store)
    Panel {
        CardHeader("Brief", trailing = { BriefReadAloudButton(ctx, lines) })
        lines.forEach { Text(it, color = textHi, style = Ds.type.body) }
    }
}

private fun briefLines(study: StudyState, store: Store): List<String> {
    val out = ArrayList<String>()
    out += "Solved ${study.solvedToday} today, ${(study.streak).plural("day", "days")} streak"
    if (study.revisionDue > 0) out += "${(study.revisionDue).plural("problem", "problems")} due for revision"
    val d = study.daily
    if (d != null && d.solved != true) out += "Daily challenge: ${d.title}"
    val c = study.contest
    if (c != null) out += "Next contest: ${c.title}, ${SimpleDateFormat("EEE HH:mm", Locale.getDefault()).format(Date(c.startSec * 1000))}"
    if (store.todos.isNotEmpty()) out += "${(store.todos.size).plural("thing", "things")} on your to-do list"
    out += "Water: ${store.waterToday()} of ${store.waterGoal} ml"
    return out
}

/** A row of pills for what is going on now: a focus session, a mode, a missed call, playback. */
@Composable
fun NowBar(store: Store) {
    val ctx = LocalContext.current
    var now by remember { mutableLongStateOf(System.currentTimeMillis()) }
    LaunchedWhileStarted(Unit) {
        while (true) { now = System.currentTimeMillis(); delay(1000L) }
    }
    val missed by produceState<Pair<String, String>?>(null, now / 60_000L) { value = withContext(Dispatchers.IO) { lastMissedCall(ctx) } }
    val controller = remember(now / 5000L) { MediaNow.controller(ctx) }
    val chips = ArrayList<@Composable () -> Unit>()
    if (store.sessionActive) {
        val left = ((store.sessionEndsAt - now) / 1000).coerceAtLeast(0)
        chips += { NowBarFocusPill(left, ctx) }
    }
    val mode = Modes.active()
    if (mode != null) chips += { NowBarModePill(mode, ctx) }
    missed?.let { (name, number) -> chips += { NowBarMissedPill(name, ctx, number) } }
    val title = controller?.metadata?.getString(android.media.MediaMetadata.METADATA_KEY_TITLE)
    if (controller != null && title != null) chips += { NowBarPlaybackPill(controller, title) }
    if (chips.isEmpty()) return
    LazyRow(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
        items(chips.size) { i -> NowBarChipItem(i, chips) }
    }
}

/** The newest missed call of the last hour, as name and number, when the call log may be read. */
private fun lastMissedCall(ctx: Context): Pair<String, String>? {
    if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) return null
    return runCatching {
        ctx.contentResolver.query(
            CallLog.Calls.CONTENT_URI,
            arrayOf(CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE),
            "${CallLog.Calls.TYPE} = ? AND ${CallLog.Calls.DATE} > ?",
            arrayOf(CallLog.Calls.MISSED_TYPE.toString(), (System.currentTimeMillis() - 3_600_000L).toString()),
            CallLog.Calls.DEFAULT_SORT_ORDER,
        )?.use { c -> if (c.moveToFirst()) Pair(c.getString(1) ?: c.getString(0).orEmpty(), c.getString(0).orEmpty()) else null }
    }.getOrNull()
}

/**
 * The phone's clearable notifications, five at most: swipe one right to open its app, left to
 * clear it. Needs notification access (ShieldService); re-read every few seconds.
 */
@Composable
fun NotifCard(apps: List<AppInfo>, onLaunch: (AppInfo) -> Unit) {
    val ctx = LocalContext.current
    val gone = remember { mutableStateOf(emptySet<String>()) }
    var tick by remember { mutableIntStateOf(0) }
    LaunchedWhileStarted(Unit) { while (true) { delay(5000L); tick++ } }
    val shown = remember(tick, gone.value) {
        runCatching { ShieldService.instance?.activeNotifications?.toList() }.getOrNull().orEmpty()
            .filter { it.isClearable && it.key !in gone.value && it.packageName != ctx.packageName }
            .take(5)
    }
    if (shown.isEmpty()) return
    Panel { NotifCardList(shown, apps, onLaunch, gone) }
}
