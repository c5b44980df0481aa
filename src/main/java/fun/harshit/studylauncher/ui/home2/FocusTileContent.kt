/*
 * Chooses the focus tile body by mode. Mode 0 shows a running session as a filling ring with its
 * countdown and round, mode 1 shows a break countdown, and any other value shows the focus
 * buttons. Time left is computed from nowMs at each composition, and because reading longValue
 * subscribes to that state, every write to it redraws the countdown. End and Skip call
 * FocusSessions through lambdas that capture ctx and are remembered per ctx.
 */
package `fun`.harshit.studylauncher.ui.home2

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsTextAction
import `fun`.harshit.core.ds.footnote
import `fun`.harshit.core.ds.ok
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.FocusSessions

/**
 * Focus tile body:
 *  – mode 0 → focus ring + countdown + round label, with End unless hard-blocked,
 *  – mode 1 → break ring + countdown + Skip,
 *  – otherwise → the focus buttons.
 */
internal class FocusTileContent(
    private val mode: Int,
    private val data: H2Data,
    private val store: H2Source,
    private val size: TileSize,
    private val ctx: Context,
    private val nowMs: MutableLongState,
) : @Composable (BoxScope) -> Unit {

    @Composable
    override fun invoke(scope: BoxScope) {
        when (mode) {
            0 -> {
                // Whole seconds left until the session end held in data.focus, clamped so an
                // overdue session shows 0.
                val qS = ((data.focus.sessionEndsAt - nowMs.longValue) / 1000).coerceAtLeast(0L)
                // Session length from the store's start and end, kept at least 1 so the ring
                // fraction never divides by zero.
                val total = ((store.sessionEndsAt - store.sessionStartedAt) / 1000).coerceAtLeast(1L)
                Row(
                    Modifier.fillMaxSize(),
                    horizontalArrangement = Arrangement.spacedBy(Ds.space.m),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Ring progress is the elapsed fraction: with 1500 s total and 600 s left it
                    // is 0.6.
                    H2Ring(1f - qS.toFloat() / total, Ds.size.appIcon + Ds.space.m) { FocusTimerText(qS)(this) }
                    Column(Modifier.weight(1f, true), verticalArrangement = Arrangement.Center) {
                        // Rounds are counted from the number remaining: 4 total with 3 left gives
                        // "Round 2/4". When none are left, the label falls back to "Focusing".
                        val label = if (store.pomodoroLeft > 0)
                            "Round ${store.pomodoroTotal - store.pomodoroLeft + 1}/${store.pomodoroTotal}"
                        else "Focusing"
                        Text(label, color = violet, maxLines = 1, style = Ds.type.footnote)
                        // A hard-blocked session offers no End action, so it can only run to its
                        // end.
                        if (!store.hardBlocked) {
                            // The stop action is rebuilt only when ctx changes.
                            val onEnd = remember(ctx) { stopAction(ctx) }
                            DsTextAction("End", onEnd)
                        }
                    }
                }
            }

            1 -> {
                Row(
                    Modifier.fillMaxSize(),
                    horizontalArrangement = Arrangement.spacedBy(Ds.space.m),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Seconds until the store's break end, never negative.
                    val breakLeft = ((store.breakEndsAt - nowMs.longValue) / 1000).coerceAtLeast(0L)
                    // The break ring is drawn at progress 0 in the ok color, and only the text
                    // counts down.
                    H2Ring(0f, Ds.size.appIcon + Ds.space.m, color = ok) { FocusBreakTimerText(breakLeft)(this) }
                    Column(Modifier.weight(1f, true), verticalArrangement = Arrangement.Center) {
                        Text("Break", color = ok, maxLines = 1, style = Ds.type.footnote)
                        // Same caching rule as the End action: a new skip action is built only when
                        // ctx changes.
                        val onSkip = remember(ctx) { skipAction(ctx) }
                        DsTextAction("Skip", onSkip)
                    }
                }
            }

            else -> {
                // Any mode other than 0 or 1 lands here.
                FocusButtons(size, data, ctx)
            }
        }
    }

    /**
     * These are kept out of the composable so that the remembered lambdas hold only the context.
     */
    private companion object {
        /** Stops the running focus session. */
        private fun stopFocusSession(context: Context) {
            FocusSessions.stop(context)
        }

        /** Skips the running break. */
        private fun skipFocusBreak(context: Context) {
            FocusSessions.skipBreak(context)
        }

        /** Stop the running focus session from the Home focus tile. */
        fun stopAction(ctx: Context): () -> Unit = { stopFocusSession(ctx) }

        /** Skip the running pomodoro break. */
        fun skipAction(ctx: Context): () -> Unit = { skipFocusBreak(ctx) }
    }
}
