/*
 * Shows a full-screen Compose layer with today's study progress before the user goes on to the
 * normal lock screen. LockLayerScreen limits font scaling to 1.3 and hands both callbacks to
 * LockLayerBody. The body reads shared state from Graph, starts a study refresh, and builds a
 * focus summary with computeFocus. A friction countdown, started from store.lockFriction only
 * while focus is active, keeps Continue disabled. Tapping the daily challenge panel sends its slug
 * to onOpenProblem.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.displayCutoutPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.amber
import `fun`.harshit.core.ds.ink
import `fun`.harshit.core.ds.ok
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.Graph
import kotlinx.coroutines.delay

@Composable
private fun LockLayerBody(onContinue: () -> Unit, onOpenProblem: (String) -> Unit) {
    val store = Graph.store
    val studyState = Graph.study.state
    // Keyed on Unit, so it runs once when the layer enters composition, not on each recomposition.
    // It passes a minimum age of 180,000 ms, which is three minutes.
    LaunchedEffect(Unit) { Graph.study.refresh(minAgeMs = 180_000L) }
    // This runs again on every recomposition with a fresh timestamp, including the one each
    // countdown tick causes.
    val focus = computeFocus(
        store, studyState, appCount = 0,
        now = System.currentTimeMillis()
    )

    // Friction countdown: Continue stays disabled until the countdown reaches zero.
    var wait by remember { mutableIntStateOf(if (focus.active) store.lockFriction else 0) }
    // The countdown subtracts one per second and stops at zero. If friction is 5, the button reads
    // 5s, 4s and so on down to 1s, then turns on after about five seconds. When wait starts at 0,
    // the loop never runs. Because remember has no key, wait is not reset if focus.active changes
    // later.
    LaunchedEffect(Unit) { while (wait > 0) { delay(1_000); wait-- } }

    BoxWithConstraints(
        Modifier.fillMaxSize().background(ink)
            .windowInsetsPadding(WindowInsets.systemBars)
            .displayCutoutPadding()
    ) {
        // Setting the minimum height to the box's maxHeight makes the column at least one screen
        // tall. SpaceBetween can then put the clock at the top and the button at the bottom.
        // Taller content scrolls instead of being cut off.
        Column(
            modifier = Modifier.fillMaxWidth().heightIn(min = maxHeight)
                .verticalScroll(rememberScrollState()).padding(Ds.space.xl),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(top = Ds.space.xl),
            ) { Clock() }

            Column(
                verticalArrangement = Arrangement.spacedBy(Ds.space.l),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The target check avoids dividing by zero: a target of 0 gives 0f. For example, 3
                // solved of 5 gives 0.6. With a target of 0 and 0 solved, the tint is still ok.
                ProgressRing(
                    fraction = if (focus.target > 0) focus.solved.toFloat() / focus.target else 0f,
                    size = 132.dp, stroke = 12.dp,
                    tint = if (focus.solved >= focus.target) ok else violet,
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text("${focus.solved}", style = Ds.type.figure)
                        Text("of ${focus.target} today", style = Ds.type.secondary, color = textLo)
                    }
                }
                Text(focus.headline(), style = Ds.type.heading)
                Text(
                    buildString {
                        append("🔥 ${studyState.streak} day streak")
                        // If elo is null, this part is left out. toInt drops any fractional part.
                        studyState.elo?.let { append("  ·  Elo ${it.toInt()}") }
                    },
                    style = Ds.type.body.merge(Kit.tabular), color = amber,
                )
                // The panel appears only when a daily problem exists. The check daily.solved ==
                // true treats a null solved value as not solved.
                studyState.daily?.let { daily ->
                    Panel(onClick = { onOpenProblem(daily.slug) }) {
                        Text(
                            "Daily challenge" + if (daily.solved == true) "  ✓" else "",
                            style = Ds.type.secondary, color = textLo,
                        )
                        Text(daily.title, style = Ds.type.heading)
                        Text(
                            "Tap to unlock and read it", style = Ds.type.secondary, color = violet,
                        )
                    }
                }
            }

            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(Ds.space.s),
            ) {
                // The label and enabled state both follow wait, so the button becomes clickable
                // only when the countdown reaches 0.
                DsButton(
                    if (wait > 0) "Continue in ${wait}s" else "Continue to lock screen",
                    onContinue,
                    Modifier.fillMaxWidth(),
                    enabled = wait == 0,
                )
                Text(
                    "Your normal lock screen, PIN and emergency call are one tap away.",
                    style = Ds.type.caption, color = textLo,
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                )
            }
        }
    }
}

/** Lock layer: today's study progress shown before continuing to the normal lock screen. */
@Composable
fun LockLayerScreen(onContinue: () -> Unit, onOpenProblem: (String) -> Unit) =
    CapFontScale(1.3f) { LockLayerBody(onContinue, onOpenProblem) }
