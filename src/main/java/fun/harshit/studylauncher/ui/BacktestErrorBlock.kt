package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.DsError
import `fun`.harshit.studylauncher.data.Store
import g0.u_2
import kotlinx.coroutines.CoroutineScope
import s.r_2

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
    private val vals: MutableState<List<String>>,
    private val err: MutableState<String>,
    private val picked: u_2,
    private val queue: u_2,
    private val saved: MutableState<Boolean>,
    private val busy: MutableState<Boolean>,
    private val result: MutableState<String>,
    private val runCount: MutableIntState,
) {
    @Composable
    operator fun invoke(backtestTab: r_2) {
        // The remember keys are state holders, not their values, so typing does not rebuild the
        // retry lambda; it reads each holder's current value when tapped. Holders outside the key
        // list stay as captured when the lambda was last built.
        DsError(
            message    = err.value,
            onRetry    = remember(market, symbol, interval, from, fee, store, scope, side, stop, kind, vals) {
                { runBacktest(picked, queue, scope, side, stop, saved, market, symbol, interval, from, fee, store, busy, err, result, runCount, kind, vals) }
            },
            retryLabel = "The test did not finish",
        )
    }

    /**
     * Forwards every argument to runBacktestAction unchanged and in the same order; being in the
     * companion, it needs no banner instance.
     */
    companion object {
        /** Runs the backtest with the current setup. */
        fun runBacktest(picked: u_2, queue: u_2, scope: CoroutineScope, side: MutableState<String>, stop: MutableState<String>, saved: MutableState<Boolean>, market: MutableState<String>, symbol: MutableState<String>, interval: MutableState<String>, from: MutableState<String>, fee: MutableState<String>, store: Store, busy: MutableState<Boolean>, err: MutableState<String>, result: MutableState<String>, runCount: MutableIntState, kind: MutableState<String>, vals: MutableState<List<String>>) = runBacktestAction(picked, queue, scope, side, stop, saved, market, symbol, interval, from, fee, store, busy, err, result, runCount, kind, vals)
    }
}
