package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref
import kotlin.math.ceil

// The sim's frame loop: one step on a frame, then a pause whose length
// depends on reduced motion and the low-power flag.
internal suspend fun CoroutineScope.runSimFrames(
    covered: Boolean,
    sim: CsSim,
    saver: Boolean,
    reduced: Boolean,
    reqState: State<CsBattle?>,
    tm: TextMeasurer,
    big: TextStyle,
    takenState: State<(CsBattle) -> Unit>,
    ctl: CsControl,
    tickState: MutableFloatState,
) {
    // A covered screen never starts the loop.
    if (covered) return
    // Wall-clock time of the previous frame, so dt covers the pause too.
    val t0 = Ref.LongRef()
    // The first frame runs without a pause.
    withFrameNanosCompat { step(sim, it, t0, tm, big, reqState, takenState, tickState, ctl) }
    while (true) {
        sim.low = saver || reduced          // reduced motion ⇒ 2 fps
        // 22 ms normally, 70 ms in low power, 500 ms with reduced motion; the frame wait comes on
        // top.
        delay(if (reduced) 500L else if (sim.low) 70L else 22L)
        withFrameNanosCompat { step(sim, it, t0, tm, big, reqState, takenState, tickState, ctl) }
    }
}

private fun step(
    sim: CsSim,
    now: Long,
    t0: Ref.LongRef,
    tm: TextMeasurer,
    big: TextStyle,
    reqState: State<CsBattle?>,
    takenState: State<(CsBattle) -> Unit>,
    tickState: MutableFloatState,
    ctl: CsControl,
) {
    // The first frame starts the clock instead of stepping from zero.
    if (t0.element == 0L) t0.element = now
    // In seconds, pause included: a 22 ms pause plus a 16 ms frame gives about 0.038.
    val dt = (now - t0.element) / 1e9f
    t0.element = now

    // No geometry yet: skip the step.
    val g = sim.geo ?: return
    // A failing step is swallowed; the next frame tries again.
    runCatching {
        reqState.value?.let { j ->
            if (!sim.battle) {
                // Labels are measured once per battle, not on every frame.
                sim.txtRating = if (j.solved && j.delta > 0) tm.measure("+${j.delta} rating", big) else null
                sim.txtCombo = if (j.combo >= 3) tm.measure("x${j.combo}", big) else null
                sim.startBattle(j)        // start it …
                takenState.value(j)        // … then report it taken
            }
        }
        // 0 = no request, negative = stop, positive = start that game
        val k = ctl.gameReq
        if (k != 0) {
            // Cleared before acting, so a start that throws is not retried on later frames.
            ctl.gameReq = 0
            if (k < 0) sim.stopGame() else sim.startGame(k)
        }
        sim.step(dt, g)
        tickState.value = sim.time
        ctl.game = sim.game; ctl.score = sim.score
        // Rounded up and floored at zero: 2.3 s shows 3, -0.5 s shows 0.
        ctl.timeLeft = ceil(sim.gameT).toInt().coerceAtLeast(0)
        ctl.best = sim.best; ctl.done = sim.gameDone
    }
}
