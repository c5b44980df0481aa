package `fun`.harshit.studylauncher.ui

import J4.k_2
import W.i0_2
import `fun`.harshit.studylauncher.data.Markets
import `fun`.harshit.studylauncher.data.Trade
import kotlin.jvm.internal.F_2
import k5.h_2

internal 
class OrderFlowTradeCollector<T>(
    private val buf: ArrayList<Trade>,
    private val shownAt: F_2,
    private val tradesState: i0_2
) : h_2<k_2<*, *>> {
    override suspend fun emit(value: k_2<*, *>) {
        val message = value.h as String
        val trade = Markets.parseTrade(message)
        if (trade != null) {
            val list = buf
            val lastShown = shownAt
            val trades = tradesState
            // Newest first, keep at most 40 trades
            list.add(0, trade)
            while (list.size > 40) list.removeAt(list.size - 1)
            // Publish a snapshot at most every 500 ms
            val now = System.currentTimeMillis()
            // Trades inside the 500 ms window stay buffered until a later trade falls outside it.
            // With a publish at 1000 and trades at 1300 and 1501, the 1501 publish shows both.
            // toList copies, so later buffer edits don't reach the state.
            if (now - lastShown.d > 500L) { setOrderFlowTrades(trades, list.toList()); lastShown.d = now }
        }
        return Unit
    }
}
