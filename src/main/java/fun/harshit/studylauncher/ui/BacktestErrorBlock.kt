/*
 * Shows the backtest tab's error banner, with the text taken from the err state and a retry action
 * that starts the backtest again. The class holds the tab's shared state holders and the store and
 * coroutine scope. On retry it passes them all, in a fixed order, through the companion's
 * runBacktest to runBacktestAction. Because it receives the holders themselves, the backtest works
 * on the same state that the rest of the tab shows.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.DsError
import `fun`.harshit.studylauncher.data.Store
import kotlinx.coroutines.CoroutineScope
import androidx.compose.animation.AnimatedVisibilityScope

/**
 * The error banner of the backtest tab; its retry action runs the backtest again.
 */
internal class BacktestErrorBlock(
    private val market: MutableState<String>,
    private val symbol: MutableState<String>,
    private val interval: MutableState<String>,
    private val from: MutableState<String>,
    private val fee: MutableState<String>,
    private val store: Store,
    private val scope: CoroutineScope,
    private val side: MutableState<String>,
    private val stop: MutableState<String>,
    private val kind: MutableState<String>,
    private val vals: MutableState<Map<String, String>>,
    private val err: MutableState<String>,
    private val picked: MutableList<Saved>,
    private val queue: MutableList<BtStrat>,
    private val saved: MutableState<Boolean>,
    private val busy: MutableState<Boolean>,
    private val result: MutableState<String>,
    private val runCount: MutableIntState,
) {
    @Composable
    operator fun invoke(backtestTab: AnimatedVisibilityScope) {
        // The remember keys are the state holder objects, not their values. Typing into a field
        // therefore leaves the cached retry lambda in place, and it is rebuilt only when a
        // different holder, store or scope is passed in.
        DsError(
            message    = err.value,
            onRetry    = remember(market, symbol, interval, from, fee, store, scope, side, stop, kind, vals) {
                { runBacktest(picked, queue, scope, side, stop, saved, market, symbol, interval, from, fee, store, busy, err, result, runCount, kind, vals) }
            },
            title = "The test did not finish",
        )
    }

    /**
     * runBacktest forwards every argument unchanged to runBacktestAction. Living in the companion,
     * it can be called without an instance of the banner.
     */
    companion object {
        /** Runs the backtest with the current setup. */
        fun runBacktest(picked: MutableList<Saved>, queue: MutableList<BtStrat>, scope: CoroutineScope, side: MutableState<String>, stop: MutableState<String>, saved: MutableState<Boolean>, market: MutableState<String>, symbol: MutableState<String>, interval: MutableState<String>, from: MutableState<String>, fee: MutableState<String>, store: Store, busy: MutableState<Boolean>, err: MutableState<String>, result: MutableState<String>, runCount: MutableIntState, kind: MutableState<String>, vals: MutableState<Map<String, String>>) = runBacktestAction(picked, queue, scope, side, stop, saved, market, symbol, interval, from, fee, store, busy, err, result, runCount, kind, vals)
    }
}
