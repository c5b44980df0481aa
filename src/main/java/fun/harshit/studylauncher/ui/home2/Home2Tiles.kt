package `fun`.harshit.studylauncher.ui.home2

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsBadge
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.DsTextAction
import `fun`.harshit.core.ds.LocalDsSnackbar
import `fun`.harshit.core.ds.amber
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.dsTabular
import `fun`.harshit.core.ds.ok
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.headline
import `fun`.harshit.core.ds.footnote
import `fun`.harshit.core.ds.caption1
import `fun`.harshit.core.ds.caption2
import `fun`.harshit.core.ds.layout
import `fun`.harshit.studylauncher.FocusSessions
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Mission
import `fun`.harshit.studylauncher.island.QuickStopwatch
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The Mission tile: goal, today's progress and the days left. A tap turns it over to its actions
 * (begin, the next problem, the plan, snooze revisions); with no mission it opens Settings to set
 * one.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun MissionTile(index: Int, size: TileSize, data: H2Data, actions: H2Actions, modifier: Modifier, onMenu: (() -> Unit)?) {
    val snap = data.snap
    var back by rememberSaveable { mutableStateOf(false) }
    val snack = LocalDsSnackbar.current
    val scope = rememberCoroutineScope()
    val ctx = LocalContext.current
    if (!snap.hasMission) {
        H2Tile(index, Tile.Mission.key, "Set a mission", modifier, onClick = actions.onSettings, onLongClick = onMenu) {
            Column(verticalArrangement = Arrangement.spacedBy(Ds.space.xs)) {
                DsIcon(H2Icons.star, null, tint = violet, size = Ds.size.iconVector)
                Text("Set a mission", color = textHi, maxLines = 1, style = Ds.type.headline)
                Text("A goal, a deadline and a daily target", color = textLo, maxLines = 2, style = Ds.type.footnote)
            }
        }
        return
    }
    val days = snap.daysLeft?.let { if (it < 0) "Deadline passed" else "$it days left" }
    val progress = if (snap.goal > 0) "${snap.solved}/${snap.goal} today" else "${snap.solved} solved today"
    val label = listOfNotNull(snap.missionName, progress, days).joinToString(". ")
    if (back) {
        H2Tile(index, Tile.Mission.key, "Mission actions", modifier, merge = false) {
            // The actions wrap, so a one-row tile still shows all of them.
            FlowRow(
                Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
                verticalArrangement = Arrangement.Center,
            ) {
                val m = data.src.mission
                if (m != null) DsTextAction("Begin", { back = false; beginMission(m, snap, data, ctx, snack, actions) })
                if (snap.planSlug.isNotEmpty()) DsTextAction("Next: ${snap.planTitle}", { back = false; actions.onProblem(snap.planSlug) })
                DsTextAction("Plan", { back = false; actions.onTab(2) })
                DsTextAction("Snooze revisions 3 days", { back = false; scope.launch { MissionSnoozeAction(snack)() } })
                DsTextAction("Back", { back = false })
            }
        }
        return
    }
    H2Tile(index, Tile.Mission.key, label, modifier, onClick = { back = true }, onLongClick = onMenu, onClickLabel = "Show mission actions") {
        Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.SpaceBetween) {
            Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.s), verticalAlignment = Alignment.CenterVertically) {
                DsIcon(H2Icons.star, null, tint = violet, size = Ds.size.iconVector)
                Text(snap.missionName, Modifier.weight(1f), color = textHi, maxLines = 1, overflow = TextOverflow.Ellipsis, style = Ds.type.headline)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.m), verticalAlignment = Alignment.CenterVertically) {
                H2Ring(snap.progress, Ds.size.appIcon, color = if (snap.progress >= 1f) ok else violet)
                Column {
                    Text(progress, color = textHi, maxLines = 1, style = Ds.type.footnote)
                    if (snap.focusGoal > 0) Text("${snap.focusMin}/${snap.focusGoal} min focus", color = textLo, maxLines = 1, style = Ds.type.caption1)
                    if (size.h >= 2 && snap.revisionDue > 0) Text("${snap.revisionDue} to revise", color = amber, maxLines = 1, style = Ds.type.caption1)
                }
            }
            if (days != null) Text(days, color = textLo, maxLines = 1, style = Ds.type.caption1)
        }
    }
}

/**
 * Starts a focus session sized to what is left of today's goal (unless one runs), then opens the
 * project's app, or the next revision, the last plan item or the daily problem.
 */
private fun beginMission(m: Mission, snap: H2Snap, data: H2Data, ctx: Context, snack: DsSnack, actions: H2Actions) {
    // With a daily focus goal this is whatever is still missing, but never under 25 minutes;
    // without a goal it is 45.
    val remaining = if (m.focusMin > 0) (m.focusMin - snap.focusMin).coerceAtLeast(25) else 45
    if (!data.src.sessionActive) {
        // Capped at 90, then rounded up to a multiple of 5.
        val mins = (remaining.coerceAtMost(90) + 4) / 5 * 5
        FocusSessions.start(ctx, mins)
        snack.undo("Focus $mins min started. Distracting apps are locked.") { FocusSessions.stop(ctx) }
    }
    when {
        m.kind == "project" && m.appPkg.isNotBlank() -> data.apps.firstOrNull { it.pkg == m.appPkg }?.let(actions.onLaunch)
        else -> data.study.plan.firstOrNull { it.kind == "revise" }?.slug?.let(actions.onProblem)
            ?: (data.study.plan.firstOrNull()?.slug ?: data.study.daily?.slug)?.let(actions.onProblem)
    }
}

/** The Focus tile: the running session or break with its countdown, else ways to start one. */
@Composable
fun FocusTile(index: Int, size: TileSize, data: H2Data, actions: H2Actions, modifier: Modifier, onMenu: (() -> Unit)?) {
    val ctx = LocalContext.current
    val src = data.src
    val nowMs = remember { mutableLongStateOf(System.currentTimeMillis()) }
    val mode = when {
        src.sessionActive -> 0
        src.breakEndsAt > nowMs.longValue -> 1
        else -> 2
    }
    // The countdown ticks each second only while there is one to show.
    LaunchedEffect(mode) {
        while (mode != 2) {
            nowMs.longValue = System.currentTimeMillis()
            delay(1_000L)
        }
    }
    H2Tile(index, Tile.Focus.key, "Focus", modifier, onLongClick = onMenu, merge = false) {
        FocusTileContent(mode, data, src, size, ctx, nowMs)(this)
    }
}

/** Ways to start focusing: 25, 45 or 90 minutes, Pomodoro rounds, or the stopwatch. */
@Composable
fun FocusButtons(size: TileSize, data: H2Data, ctx: Context) {
    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.SpaceBetween) {
        Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.s), verticalAlignment = Alignment.CenterVertically) {
            DsIcon(H2Icons.clock, null, tint = violet, size = Ds.size.iconVector)
            Text("Focus", color = textHi, maxLines = 1, style = Ds.type.headline)
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
            DsTextAction("25m", { FocusSessions.start(ctx, 25) })
            if (size.w >= 2) {
                DsTextAction("45m", { FocusSessions.start(ctx, 45) })
                DsTextAction("90m", { FocusSessions.start(ctx, 90) })
            }
            DsTextAction("Pomodoro", { FocusSessions.startPomodoro(ctx) })
        }
        if (size.w >= 2 || size.h >= 2) Stopwatch(ctx)
    }
}

/** The quick stopwatch: its time, start or pause, and reset once it has time on it. */
@Composable
private fun Stopwatch(ctx: Context) {
    val watch = QuickStopwatch
    var now by remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Ticks only while running; a paused watch shows its stored time.
    LaunchedEffect(watch.running) {
        while (watch.running) {
            now = System.currentTimeMillis()
            delay(1_000L)
        }
    }
    val ms = watch.base + if (watch.running) (now - watch.start).coerceAtLeast(0L) else 0L
    val sec = ms / 1000
    Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.s), verticalAlignment = Alignment.CenterVertically) {
        Text(String.format("%d:%02d", sec / 60, sec % 60), color = textHi, maxLines = 1, style = Ds.type.footnote.merge(dsTabular))
        DsTextAction(if (watch.running) "Pause" else "Stopwatch", { watch.toggle(ctx) })
        if (watch.running || watch.base > 0L) DsTextAction("Reset", { watch.reset(ctx) })
    }
}

/** The Plan tile: revisions due and, when wide, the next problems. Opens Next. */
@Composable
fun PlanTile(index: Int, size: TileSize, data: H2Data, actions: H2Actions, modifier: Modifier, onMenu: (() -> Unit)?) {
    val wide = size.w >= 2
    H2Tile(
        index, Tile.Plan.key, "Plan. ${data.snap.revisionDue} to revise", modifier,
        onClick = { actions.onTab(2) }, onLongClick = onMenu, onClickLabel = "Open Next", merge = !wide,
    ) {
        PlanTileContent(wide, data.snap, data.study.plan, size, actions)()
    }
}

/** The Apps tile: the apps suggested for now, and My apps. */
@Composable
fun AppsTile(size: TileSize, data: H2Data, actions: H2Actions, modifier: Modifier) {
    val list = remember(data.apps, size) { data.src.suggested(12) }
    val updates = produceState(emptySet<String>(), list) { value = appsTileUpdates(data, list) }
    BoxWithConstraints(modifier.h2Surface(0)) {
        AppsTileContent(size, list, data, actions, updates)(this)
    }
}

/** One app of the Apps tile: its icon, badge or update mark, and its name when labels are on. */
@Composable
fun AppSlot(info: AppInfo, data: H2Data, actions: H2Actions, updates: Set<String>, modifier: Modifier) {
    val src = data.src
    val name = src.name(info)
    val locked = src.locked(info.pkg)
    val badge = src.badge(info.pkg)
    Column(
        modifier.dsPressable(
            onClick = { actions.onLaunch(info) }, shape = Ds.shape.medium, label = "Open $name",
            onLongClick = { actions.onMenu(info) }, onLongClickLabel = "App options",
        ),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(Ds.space.xs),
    ) {
        Box {
            H2AppIcon(info, Ds.size.appIcon, locked, src.iconShape)
            if (info.pkg in updates) DsBadge(Modifier.align(Alignment.TopEnd), "New", amber)
            else if (badge > 0 && !locked) DsBadge(Modifier.align(Alignment.TopEnd), if (badge > 99) "99+" else "$badge")
        }
        if (src.showLabels) Text(name, color = textLo, maxLines = 1, overflow = TextOverflow.Ellipsis, style = Ds.type.caption2)
    }
}

/** The small Assistant tile: ask. */
@Composable
fun AssistantTile(size: TileSize, actions: H2Actions, modifier: Modifier, onMenu: (() -> Unit)?) {
    H2Tile(0, Tile.Assistant.key, "Ask the assistant", modifier, onClick = actions.onAsk, onLongClick = onMenu) {
        Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.SpaceBetween) {
            DsIcon(galleryIcon(Tile.Assistant), null, tint = violet, size = Ds.size.iconVector)
            Text("Assistant", color = textHi, maxLines = 1, style = Ds.type.headline)
        }
    }
}

/** The Media tile: what is playing, with play and pause; opens Media. */
@Composable
fun MediaTile(index: Int, size: TileSize, data: H2Data, actions: H2Actions, modifier: Modifier, onMenu: (() -> Unit)?) {
    val src = data.src
    // Polled, as the player's state is not a snapshot state.
    val nowState = produceState(src.nowPlaying, src) {
        while (true) {
            value = src.nowPlaying
            delay(1_000L)
        }
    }
    val now = nowState.value
    H2Tile(index, Tile.Media.key, now?.let { "Media. ${it.title}" } ?: "Media", modifier,
        onClick = { actions.onTab(17) }, onLongClick = onMenu, onClickLabel = "Open Media", merge = false) {
        Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.SpaceBetween) {
            DsIcon(galleryIcon(Tile.Media), null, tint = violet, size = Ds.size.iconVector)
            if (now == null) {
                Text("Nothing playing", color = textLo, maxLines = 1, style = Ds.type.footnote)
            } else {
                Text(now.title, color = textHi, maxLines = 1, overflow = TextOverflow.Ellipsis, style = Ds.type.footnote)
                if (size.w >= 2 && now.subtitle.isNotEmpty()) Text(now.subtitle, color = textLo, maxLines = 1, overflow = TextOverflow.Ellipsis, style = Ds.type.caption1)
                DsTextAction(if (now.playing) "Pause" else "Play", { src.toggleNow() })
            }
        }
    }
}

/**
 * A tile that opens a sibling app: the first installed one whose name carries the tile's title,
 * else My apps to install it.
 */
@Composable
fun LinkTile(index: Int, tile: Tile, data: H2Data, actions: H2Actions, modifier: Modifier, onMenu: (() -> Unit)?) {
    val app = data.src.family.firstOrNull { data.src.name(it).contains(tile.title, ignoreCase = true) }
    H2Tile(
        index, tile.key, if (app != null) "Open ${data.src.name(app)}" else "Get ${tile.title}", modifier,
        onClick = { if (app != null) actions.onLaunch(app) else actions.onMyApps() }, onLongClick = onMenu,
    ) {
        Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.SpaceBetween) {
            DsIcon(galleryIcon(tile), null, tint = violet, size = Ds.size.iconVector)
            Column {
                Text(tile.title, color = textHi, maxLines = 1, style = Ds.type.headline)
                Text(if (app != null) "Open" else "Install from My apps", color = textLo, maxLines = 1, style = Ds.type.caption1)
            }
        }
    }
}
