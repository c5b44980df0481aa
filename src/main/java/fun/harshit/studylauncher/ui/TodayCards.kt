package `fun`.harshit.studylauncher.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.CallLog
import android.provider.Settings
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.CardLine
import `fun`.harshit.core.ds.CardNote
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.FocusSessions
import `fun`.harshit.studylauncher.Usage
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Store
import `fun`.harshit.studylauncher.data.StudyState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The Today cards that [HomeContentTodayCards] hands each kind to. */

/** Today's progress: solved against the target in a ring, with the streak. */
@Composable
fun TodayCard(study: StudyState, focus: FocusState) {
    Panel {
        CardHeader("Today", subtitle = if (study.streak > 0) "🔥 ${(study.streak).plural("day", "days")} streak" else null)
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
            val fraction = if (focus.target <= 0) 1f else focus.solved.toFloat() / focus.target
            ProgressRing(fraction, Ds.size.ringBig, 8.dp, if (focus.targetMet) violet else warn) { TodayCardContent(focus) }
        }
    }
}

/** One suggestion for right now, picked from the study and focus state. */
@Composable
fun NowCard(study: StudyState, focus: FocusState, store: Store, apps: List<AppInfo>, onSettings: () -> Unit) {
    val ctx = LocalContext.current
    val tip = nowTip(ctx, study, focus, store, apps, onSettings)
    Panel {
        with(NowCard2(tip)) { invoke() }
    }
}

private fun nowTip(ctx: Context, study: StudyState, focus: FocusState, store: Store, apps: List<AppInfo>, onSettings: () -> Unit): NowCardTip {
    val daily = study.daily
    val next = store.suggestedNow(1).firstOrNull()?.let { p -> apps.firstOrNull { it.pkg == p } }
    return when {
        !focus.dataOk -> NowCardTip("Your tracker data isn't loading", "Check the connection in settings", "Settings", onSettings)
        store.sessionActive -> NowCardTip("Focus session running", "Ends at " + SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(store.sessionEndsAt)), "Stop", { FocusSessions.stop(ctx) })
        daily != null && daily.solved != true -> NowCardTip("Solve today's daily challenge", daily.title)
        focus.enabled && !focus.targetMet -> NowCardTip("${(focus.target - focus.solved).plural("problem", "problems")} to go", "Your apps unlock when you reach the target")
        study.revisionDue > 0 -> NowCardTip("Revise ${(study.revisionDue).plural("problem", "problems")}", "They are due today")
        next != null -> NowCardTip("Usually around now: ${next.shownName()}", null, "Open", { openApp(ctx, next.pkg) })
        else -> NowCardTip("All done for now", "Take a break")
    }
}

private fun openApp(ctx: Context, pkg: String) {
    runCatching { ctx.packageManager.getLaunchIntentForPackage(pkg)?.let { ctx.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) } }
}

/** Today's daily challenge; tapping opens it. */
@Composable
fun DailyCard(study: StudyState, onProblem: (String) -> Unit) {
    val d = study.daily ?: return
    Panel(onClick = { onProblem(d.slug) }) {
        CardHeader("Daily challenge", subtitle = d.difficulty, accent = d.solved != true)
        Text(d.title, color = textHi, style = Ds.type.heading)
        if (d.solved == true) Text("Solved", color = violet, style = Ds.type.secondary)
        if (d.winProb != null) Text("${(d.winProb * 100).toInt()}% chance you solve it", color = textLo, style = Ds.type.secondary)
    }
}

/** The next contest, counting down to its start. */
@Composable
fun ContestCard(study: StudyState) {
    val c = study.contest ?: return
    var now by remember { mutableLongStateOf(System.currentTimeMillis()) }
    LaunchedWhileStarted(c.startSec) {
        while (true) { now = System.currentTimeMillis(); delay(60_000L) }
    }
    val left = c.startSec - now / 1000
    Panel {
        CardHeader("Next contest", subtitle = SimpleDateFormat("EEE d MMM, HH:mm", Locale.getDefault()).format(Date(c.startSec * 1000)))
        Text(c.title, color = textHi, style = Ds.type.heading)
        Text(
            when {
                left > 0 -> "Starts in " + fmtDuration((left / 60).toInt())
                left + c.durationSec > 0 -> "Running, " + fmtDuration(((left + c.durationSec) / 60).toInt()) + " left"
                else -> "Finished"
            },
            color = textLo, style = Ds.type.secondary,
        )
    }
}

/** Today's study plan; tapping a line opens the problem. */
@Composable
fun PlanCard(study: StudyState, onProblem: (String) -> Unit) {
    if (study.plan.isEmpty()) return
    Panel {
        CardHeader("Today's plan", subtitle = (study.plan.size).plural("problem", "problems"))
        study.plan.forEach { p ->
            CardLine(
                p.title,
                subtitle = listOfNotNull(p.kind, p.difficulty, p.note).filter { it.isNotBlank() }.joinToString(" · "),
                onClick = { onProblem(p.slug) },
            )
        }
    }
}

/** The apps most used around this hour; locked ones are dimmed. */
@Composable
fun SuggestedRow(apps: List<AppInfo>, focus: FocusState, store: Store, onLaunch: (AppInfo) -> Unit, onMenu: (AppInfo) -> Unit) {
    val shown = store.suggestedNow(8).mapNotNull { p -> apps.firstOrNull { it.pkg == p } }.take(4)
    if (shown.isEmpty()) return
    Panel {
        CardHeader("Suggested")
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            shown.forEach { app -> AppTile(app, focus.isLocked(app.pkg, store), { onLaunch(app) }, { onMenu(app) }) }
        }
    }
}

/** Screen time today against the week; until usage access is allowed, a card asking for it. */
@Composable
fun ScreenTimeCard(apps: List<AppInfo>, store: Store) {
    val ctx = LocalContext.current
    if (!Usage.hasAccess(ctx)) {
        Panel(onClick = { runCatching { ctx.startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) } }) {
            ScreenTimeCardLambda()
        }
        return
    }
    val data by produceState<Pair<List<Pair<String, Long>>, List<Long>>?>(null) {
        value = withContext(Dispatchers.IO) { Pair(Usage.today(ctx), Usage.days(ctx, 7, apps.map { it.pkg }.toSet())) }
    }
    val (today, week) = data ?: return
    Panel { ScreenTimeCardBody(today, week, today.sumOf { it.second }, apps, store) }
}

/** The to-do list: swipe a line right when done, left to delete, and add new ones below. */
@Composable
fun SwipeTodoCard(store: Store) {
    val text = rememberSaveable { mutableStateOf("") }
    Panel { SwipeTodoCardContent(store, text) }
}

/** The next calendar events of the coming two days. */
@Composable
fun AgendaCard() {
    val ctx = LocalContext.current
    val granted = ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
    val events by produceState(emptyList<Agenda.Ev>(), granted) {
        value = withContext(Dispatchers.IO) { Agenda.next(ctx, 2 * 86_400_000L, 5) }
    }
    Panel {
        CardHeader("Agenda")
        when {
            !granted -> CardNote("Allow calendar access to see your next events here.")
            events.isEmpty() -> CardNote("Nothing on your calendar in the next two days.")
            else -> events.forEach { e ->
                Row(Modifier.fillMaxWidth().padding(vertical = Ds.space.xs), verticalAlignment = Alignment.CenterVertically) {
                    AgendaEventLabel(e)
                    Column(Modifier.weight(1f)) {
                        Text(e.title, color = textHi, style = Ds.type.body, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        if (e.place.isNotBlank()) Text(e.place, color = textLo, style = Ds.type.caption, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                }
            }
        }
    }
}
