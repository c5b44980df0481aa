/*
 * Shows a card that swaps between a running focus session, a pomodoro break and an idle picker of
 * quick starts, with a solve stopwatch underneath. A one-second ticker refreshes nowMs, and every
 * countdown, the progress bar, the choice between break and idle, and the stopwatch reading are
 * recomputed from it against end times held in FocusState and Store. Buttons hand off to
 * FocusSessions to start, skip or stop, and ending early first passes through a confirmation.
 * Stopwatch state lives only in remembered locals, so it starts over whenever the card leaves
 * composition.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipFlow
import `fun`.harshit.core.ds.DsDivider
import `fun`.harshit.core.ds.DsProgress
import `fun`.harshit.core.ds.DsStateSwap
import `fun`.harshit.core.ds.LauncherType
import `fun`.harshit.core.ds.amber
import `fun`.harshit.core.ds.ok
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.FocusSessions
import `fun`.harshit.studylauncher.data.Store
import kotlinx.coroutines.delay
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun SessionCard(
    focus: FocusState,
    store: Store,
    onSettings: () -> Unit,
) {
    val ctx = LocalContext.current

    // nowMs is the single clock that all readings here compare against, and seeding it with the
    // current time keeps the first frame from measuring against zero.
    var nowMs by remember { mutableLongStateOf(System.currentTimeMillis()) }
    val confirmEnd = rememberConfirm("End this session?", confirmLabel = "End session") { FocusSessions.stop(ctx) }
    // Stopwatch state: swBase holds milliseconds banked from earlier runs, and swStart is the wall
    // time of the current run, which only matters while swRunning is true.
    var swRunning by remember { mutableStateOf(false) }
    var swBase by remember { mutableLongStateOf(0L) }
    var swStart by remember { mutableLongStateOf(0L) }

    // Keyed on Unit, so the loop starts once and is cancelled when the card leaves composition;
    // each write to nowMs recomposes the readers, which can therefore lag by up to about a second.
    LaunchedEffect(Unit) {
        while (true) {
            nowMs = System.currentTimeMillis()
            delay(1000)
        }
    }

    // Stopwatch seconds: banked time plus the running stretch, if any
    val swSec = (swBase + if (swRunning) nowMs - swStart else 0L) / 1000

    // Hours appear only from 3600 s on: 3725 gives "1:02:05", while 125 gives "02:05".
    fun clock(sec: Long): String =
        if (sec >= 3600) "%d:%02d:%02d".format(sec / 3600, sec % 3600 / 60, sec % 60)
        else "%02d:%02d".format(sec / 60, sec % 60)

    Card {
        // 0: focus session running, 1: pomodoro break, 2: idle
        DsStateSwap(if (focus.session) 0 else if (nowMs < store.breakEndsAt) 1 else 2) { state ->
            Column {
                // A running session wins over an open break window, and once nowMs passes
                // breakEndsAt the card drops to idle on the next tick with no other event needed.
                when (state) {
                    0 -> {
                        val endsAt = focus.sessionEndsAt
                        // remaining is counted from focus.sessionEndsAt, while total comes from
                        // Store's start and end; clamping total to at least 1 keeps the division
                        // defined. With total 1500 s and remaining 300 s, progress is 0.8.
                        val remaining = ((endsAt - nowMs) / 1000).coerceAtLeast(0L)
                        val total = ((store.sessionEndsAt - store.sessionStartedAt) / 1000).coerceAtLeast(1L)
                        // Animated so the bar eases between the one-second jumps instead of
                        // stepping.
                        val progress by animateFloatAsState(
                            1f - remaining.toFloat() / total,
                            Ds.motion.effectSlow(),
                            label = "sessProg",
                        )
                        // pomodoroLeft above zero marks a pomodoro round: with pomodoroTotal 4 and
                        // pomodoroLeft 3 this reads "round 2 of 4"; at zero it is a plain session.
                        Text(
                            if (store.pomodoroLeft > 0) "Pomodoro · round " +
                                "${store.pomodoroTotal - store.pomodoroLeft + 1} of ${store.pomodoroTotal}" else "Focus session",
                            style = Ds.type.secondary,
                            color = violet,
                        )
                        Text(clock(remaining), style = LauncherType.timer)
                        DsProgress(progress, Modifier.padding(vertical = Ds.space.s), color = violet)
                        // dndOn is queried again on every recomposition, so this line follows the
                        // system setting within a tick.
                        Text(
                            "Distracting apps are locked and their notifications held back" +
                                if (FocusSessions.dndOn(ctx)) ". Do not disturb is on." else ".",
                            style = Ds.type.secondary,
                            color = textLo,
                        )
                        // Under a hard lock there is no way to end early here; instead the end
                        // time from focus.sessionEndsAt is shown in local 24-hour HH:mm.
                        if (store.hardBlocked()) {
                            val endFmt = SimpleDateFormat("HH:mm", Locale.getDefault())
                                .format(Date(focus.sessionEndsAt))
                            Text(
                                "Hard lock is on, this session ends at $endFmt.",
                                modifier = Modifier.padding(top = Ds.space.s),
                                style = Ds.type.secondary,
                                color = amber,
                            )
                        } else {
                            // This asks first; the session ends only once confirmed.
                            DsButton(
                                "End early",
                                confirmEnd,
                                Modifier.padding(top = Ds.space.s),
                                DsButtonStyle.Tonal,
                            )
                        }
                    }
                    // Finished rounds are pomodoroTotal minus pomodoroLeft, so with 4 total and 2
                    // left this reads "round 2 of 4 done".
                    1 -> {
                        Text(
                            "Break · round ${store.pomodoroTotal - store.pomodoroLeft} of ${store.pomodoroTotal} done",
                            style = Ds.type.secondary,
                            color = ok,
                        )
                        // Clamped at zero so a tick landing just after breakEndsAt never shows a
                        // negative time before the card switches to idle.
                        Text(
                            clock(((store.breakEndsAt - nowMs) / 1000).coerceAtLeast(0L)),
                            style = LauncherType.timer,
                        )
                        Text(
                            "Stretch, drink water. The next focus block starts by itself.",
                            style = Ds.type.secondary,
                            color = textLo,
                        )
                        // remember(ctx) keeps one lambda instance across the per-second
                        // recompositions.
                        DsButton(
                            "Skip break",
                            remember(ctx) { { FocusSessions.skipBreak(ctx) } },
                            Modifier.padding(top = Ds.space.s),
                            DsButtonStyle.Tonal,
                        )
                    }
                    else -> {
                        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            Text("Quick focus", Modifier.weight(1f), style = Ds.type.heading)
                            // This chip appears only while no distracting apps are chosen; the
                            // quick-start chips below are offered either way.
                            if (store.distracting.isEmpty()) {
                                val onQf = remember(onSettings) {
                                    {
                                        settingsGoto("focus", "")
                                        onSettings()
                                    }
                                }
                                DsChip(
                                    "Pick apps to lock",
                                    false,
                                    onQf,
                                    color = warn,
                                )
                            }
                        }
                        DsChipFlow(Modifier.fillMaxWidth()) {
                            // Fixed presets in minutes, each passed straight to
                            // FocusSessions.start; keying on m gives every chip its own remembered
                            // lambda.
                            listOf(25, 45, 90).forEach { m ->
                                val onStart = remember(ctx, m) { { FocusSessions.start(ctx, m) } }
                                DsChip("$m m", false, onStart)
                            }
                            val onPomo = remember(ctx) { { FocusSessions.startPomodoro(ctx) } }
                            // The label shows the work and break lengths from Store, for example
                            // "25/5", while startPomodoro itself receives only the context.
                            DsChip(
                                "${store.pomodoroWork}/${store.pomodoroBreak}",
                                false,
                                onPomo,
                                leading = "🍅",
                            )
                        }
                    }
                }
            }
        }

        DsDivider(Modifier.padding(vertical = Ds.space.xs))

        Row(
            horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("Solve stopwatch", style = Ds.type.secondary, color = textLo)
            Text(
                clock(swSec),
                modifier = Modifier.weight(1f),
                style = LauncherType.readout,
            )
            // No keys are needed because the lambda reads and writes the delegated state each time
            // it runs. Pausing banks nowMs - swStart: with a start at 10,000 ms, nowMs at 14,000
            // and a base of 2,000, swBase becomes 6,000 and the readout shows 00:06.
            val onSw = remember {
                {
                    if (swRunning) {
                        swBase += nowMs - swStart
                        swRunning = false
                    } else {
                        // Stamped with the real clock, and nowMs is refreshed to match, so the
                        // running stretch starts at zero.
                        swStart = System.currentTimeMillis()
                        nowMs = swStart
                        swRunning = true
                    }
                }
            }
            // The label follows the state: Pause while running, Resume once time is banked,
            // otherwise Start.
            DsButton(
                when {
                    swRunning -> "Pause"
                    swBase > 0L -> "Resume"
                    else -> "Start"
                },
                onSw,
                style = DsButtonStyle.Tonal,
            )
            // Reset appears only when there is something to clear; it leaves swStart untouched
            // because the next start overwrites it.
            if (swBase > 0L || swRunning) {
                val onSwReset = remember { { swRunning = false; swBase = 0L } }
                DsButton("Reset", onSwReset, style = DsButtonStyle.Ghost)
            }
        }
    }
}
