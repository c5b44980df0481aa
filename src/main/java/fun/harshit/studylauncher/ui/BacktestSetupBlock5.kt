/*
 * Draws the action row of the backtest setup: a main button that runs one strategy or compares the
 * queued ones, a button that appends the current strategy to a compare queue capped at four, and a
 * Clear button. The class only wires state holders into companion helpers, and the run itself is
 * handed to backtestTabRun. While busyState is true, both the main and the add buttons are
 * disabled.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.studylauncher.data.Store
import kotlinx.coroutines.CoroutineScope

/** Run / compare, "Add to compare" and "Clear" buttons of the backtest setup. */
internal class BacktestSetupBlock5(
    private val queue: MutableList<BtStrat>,
    private val marketState: MutableState<String>,
    private val symbolState: MutableState<String>,
    private val intervalState: MutableState<String>,
    private val fromState: MutableState<String>,
    private val feeState: MutableState<String>,
    private val store: Store,
    private val scope: CoroutineScope,
    private val sideState: MutableState<String>,
    private val stopState: MutableState<String>,
    private val kindState: MutableState<String>,
    private val valsState: MutableState<Map<String, String>>,
    private val busyState: MutableState<Boolean>,
    private val picked: MutableList<Saved>,
    private val savedState: MutableState<Boolean>,
    private val errState: MutableState<String>,
    private val resultState: MutableState<String>,
    private val runCountState: MutableIntState,
) {

    @Composable
    operator fun invoke() {
        // Busy wins over queue size; otherwise two or more queued strategies switch the label, so
        // a queue of 3 reads Compare 3, while 0 or 1 reads Run.
        val button = if (busyState.value) "Running…" else if (queue.size >= 2) "Compare " + queue.size else "Run"
        // The click lambda passes the state holders themselves, so runBacktest sees their values
        // at click time rather than at composition.
        DsButton(text = button, onClick = remember(marketState, symbolState, intervalState, fromState, feeState, store, scope, sideState, stopState, kindState, valsState) {
            {
                runBacktest(
                    picked, queue, scope, sideState, stopState,
                    savedState, marketState, symbolState, intervalState, fromState,
                    feeState, store, busyState, errState,
                    resultState, runCountState, kindState, valsState
                )
            }
        }, enabled = !busyState.value)
        // Enabled only with fewer than four queued strategies and no run in progress, matching the
        // cap in addCurrentToQueue.
        DsButton(text = "Add to compare", onClick = remember(kindState, valsState) {
            { addCurrentToQueue(queue, kindState, valsState) }
        }, style = DsButtonStyle.Tonal, enabled = ((queue.size < 4) && !busyState.value))
        // The Clear button is shown only while the queue has entries.
        if (!queue.isEmpty()) {
            // Remembered with no keys, so the lambda keeps the queue captured on first
            // composition.
            DsButton(text = "Clear", onClick = remember {
                { clearQueue(queue) }
            }, style = DsButtonStyle.Ghost)
        }
    }

    companion object {

        /**
         * Appends whatever backtestTabCurrent builds from the current kind and vals.
         */
        private fun addCurrentToQueue(
            queue: MutableList<BtStrat>,
            kind: MutableState<String>,
            vals: MutableState<Map<String, String>>,
        ): Unit {
            // The cap is enforced here as well, so calls through this helper never grow the queue
            // past four entries.
            if (queue.size < 4) {
                queue.add(element = backtestTabCurrent(kind, vals))
            }
        }

        private fun runBacktest(
            picked: MutableList<Saved>,
            queue: MutableList<BtStrat>,
            scope: CoroutineScope,
            side: MutableState<String>,
            stop: MutableState<String>,
            saved: MutableState<Boolean>,
            market: MutableState<String>,
            symbol: MutableState<String>,
            interval: MutableState<String>,
            from: MutableState<String>,
            fee: MutableState<String>,
            store: Store,
            busy: MutableState<Boolean>,
            err: MutableState<String>,
            result: MutableState<String>,
            runCount: MutableIntState,
            kind: MutableState<String>,
            vals: MutableState<Map<String, String>>,
        ): Unit {
            // Pure forwarding, so the argument order has to line up with backtestTabRun's
            // parameters, several of which share the same type.
            backtestTabRun(picked, queue, scope, side, stop, saved, market, symbol, interval, from, fee, store, busy, err, result, runCount, kind, vals)
        }

        private fun clearQueue(queue: MutableList<BtStrat>): Unit {
            queue.clear()
        }
    }
}
