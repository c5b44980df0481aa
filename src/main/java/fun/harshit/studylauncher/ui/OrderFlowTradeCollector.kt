/*
 * Parses trade messages into a shared buffer and throttles how often that buffer is published to
 * Compose state.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.data.Markets
import `fun`.harshit.studylauncher.data.Trade
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal 
class OrderFlowTradeCollector<T>(
    private val buf: ArrayList<Trade>,
    private val shownAt: Ref.LongRef,
    private val tradesState: MutableState<List<Trade>>
) : FlowCollector<Pair<String, String>> {
    override suspend fun emit(value: Pair<String, String>) {
        val message = value.second
        val trade = Markets.parseTrade(message)
        if (trade != null) {
            val list = buf
            val lastShown = shownAt
            val trades = tradesState
            // Newest first, keep at most 40 trades
            list.add(0, trade)
            // The buffer holds at most 40 trades. A 41st trade drops the oldest one, which sits at
            // the end.
            while (list.size > 40) list.removeAt(list.size - 1)
            // Publish a snapshot at most every 500 ms
            val now = System.currentTimeMillis()
            // With shownAt at 0, the first trade always publishes. A trade arriving within 500 ms
            // of the last publish stays only in the buffer until a later trade passes the check.
            // toList() publishes a copy, so later changes to the buffer do not reach the state.
            if (now - lastShown.element > 500L) { setOrderFlowTrades(trades, list.toList()); lastShown.element = now }
        }
        return Unit
    }
}
