package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import android.content.Context
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsMenu
import `fun`.harshit.core.ds.DsMenuItem
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.amber
import `fun`.harshit.core.ds.ok
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Mission
import `fun`.harshit.studylauncher.data.Store
import `fun`.harshit.studylauncher.data.StudyState
import `fun`.harshit.studylauncher.FocusSessions
import kotlin.math.min

@Composable
fun MissionCardContent(
    mission: Mission,
    onProblem: (String) -> Unit,
    study: StudyState,
    store: Store,
    allDone: Boolean,
    days: Long?,
    edit: MutableState<Mission?>,
    revise: Boolean,
    snooze: () -> Unit,
    likely: List<Pair<String, String>>,
    planOpen: MutableState<Boolean>,
    problemsDone: Boolean,
    focusToday: Int,
    focusDone: Boolean,
    context: Context,
    snack: DsSnack,
    apps: List<AppInfo>,
    onLaunch: (String) -> Unit,
    mockOpen: MutableState<Boolean>
        ) {
    val problems = mission.problems
    // Name + countdown, with edit and menu actions
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text("${emoji(mission.kind)} ${mission.name}", style = Ds.type.heading)
            // A null days means no deadline; for example, days = -2 reads "Deadline passed" and
            // days = 12 reads "12 days left".
            val left = when {
                days == null -> "Mission"
                days < 0 -> "Deadline passed"
                days == 0L -> "Deadline is today"
                else -> "$days days left"
            }
            // Amber appears only in the last week, 0 to 7 days inclusive, while passed deadlines
            // and missions without one stay textLo.
            val tone = if (days != null && days in 0..7) amber else textLo
            Text(left, color = tone, style = Ds.type.secondary)
        }
        DsIconButton(
            {
                edit.value = mission
            }, "Edit mission", tint = textLo, icon = DsIcons.edit
        )
        if (mission.kind != "project") {
            DsMenu(
                buildList {
                    add(DsMenuItem("Plan", { planOpen.value = true }, icon = DsIcons.calendar))
                    if (revise) add(DsMenuItem("Snooze 3 days", snooze, icon = DsIcons.snooze))
                    // Each pair is a title and a status; the menu shows the status, but a tap
                    // passes the title to onProblem.
                    for ((title, status) in likely) {
                        add(DsMenuItem("Likely asked: $status", { onProblem(title) }))
                    }
                }
            )
        }
    }

    // Progress tiles
    if (problems > 0 || mission.focusMin > 0) {
        // IntrinsicSize.Min with fillMaxHeight on each tile makes both tiles as tall as the taller
        // one, and weight(1f) splits the width evenly when both are shown.
        Row(
            Modifier.fillMaxWidth().padding(top = Ds.space.xs).height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.spacedBy(Ds.space.s)
        ) {
            if (mission.problems > 0) {
                ProgTile(
                    "Problems today", study.solvedToday, mission.problems, "",
                    problemsDone, Modifier.weight(1f).fillMaxHeight()
                )
            }
            if (mission.focusMin > 0) {
                ProgTile(
                    "Focused time", focusToday, mission.focusMin, " min",
                    focusDone, Modifier.weight(1f).fillMaxHeight()
                )
            }
        }
    }

    if (mission.kind != "project") {
        MockBanner(onProblem)

        val daily = study.daily
        if (daily != null) {
            val dailyText = if (daily.solved == true) "✓ Daily challenge done"
            else "○ Daily challenge: ${daily.title}"
            Text(
                dailyText,
                Modifier.padding(top = Ds.space.xs),
                color = if (daily.solved == true) ok else textLo,
                style = Ds.type.secondary
            )
        }
    }

    // Projects list their first three todos
    if (mission.kind == "project") {
        for (todo in store.todos.take(3)) {
            Text(
                "○ $todo",
                Modifier.padding(top = Ds.space.xs),
                color = textLo,
                style = Ds.type.label
            )
        }
    }

    // allDone is checked first, so a finished day shows the unlocked message even when missionLock
    // is on; the empty string hides the line.
    val lockLine = when {
        allDone -> "Today's mission is done. Everything is unlocked."
        store.missionLock -> "🔒 Your distracting apps stay locked until today's goals are done."
        else -> ""
    }
    if (lockLine.isNotEmpty()) {
        Text(
            lockLine,
            Modifier.padding(top = Ds.space.s),
            color = if (allDone) ok else amber,
            style = Ds.type.secondary
        )
    }

    Row(
        Modifier.fillMaxWidth().padding(top = Ds.space.s),
        horizontalArrangement = Arrangement.spacedBy(Ds.space.s)
    ) {
        // The first match wins: an active session beats revision, which beats allDone; with 12
        // revisions due, the label reads "Revise 5" because of the min cap.
        val primary = when {
            store.sessionActive -> "Keep going"
            revise -> "Revise ${min(5, study.revisionDue)}"
            allDone -> "Study more"
            else -> "Start studying"
        }
        DsButton(
            primary, {
                // Every label runs the same begin call, and an active session only skips starting
                // another session.
                begin(mission, focusToday, store, context, snack, apps, onLaunch, study, onProblem)
            }, Modifier.weight(1f)
        )
        if (mission.kind != "project") {
            DsButton(
                "Mock interview", { mockOpen.value = true }, Modifier.weight(1f),
                style = DsButtonStyle.Tonal
            )
        }
    }
}

/**
 * Starts a focus session sized to what is left of today's goal (at least 25 minutes, 45 without a
 * goal, at most 90, rounded up to 5), unless one is running; then opens the project app or the
 * next problem.
 */
private fun begin(
    m: Mission,
    focusedToday: Int,
    store: Store,
    context: Context,
    snack: DsSnack,
    list: List<AppInfo>,
    onLaunch: (String) -> Unit,
    s: StudyState,
    onProblem: (String) -> Unit,
) {
    // What is left of today's goal has a floor of 25; for example, focusMin 60 with 50 already
    // focused gives 10, which is raised to 25, and no focus goal gives 45.
    val remaining = if (m.focusMin > 0) (m.focusMin - focusedToday).coerceAtLeast(25) else 45
    if (!store.sessionActive) {
        // Adding 4 before integer division rounds up to a multiple of 5: 62 becomes 66 / 5 * 5 =
        // 65, 60 stays 60, and anything over 90 is capped to 90 first.
        val mins = (remaining.coerceAtMost(90) + 4).let { it / 5 * 5 }
        FocusSessions.start(context, mins)
        // The snackbar's undo action stops the session that was just started.
        snack.undo("Focus $mins min started. Distracting apps are locked.") { FocusSessions.stop(context) }
    }
    when {
        // A project whose package is not in list launches nothing and gets no problem fallback,
        // since this branch is already chosen; a project with a blank appPkg falls through to the
        // problem branch.
        m.kind == "project" && m.appPkg.isNotBlank() -> list.firstOrNull { it.pkg == m.appPkg }?.let { onLaunch(it.pkg) }
        else -> s.plan.firstOrNull { it.kind == "revise" }?.slug?.let(onProblem)
            ?: (s.plan.firstOrNull()?.slug ?: s.daily?.slug)?.let(onProblem)
    }
}
