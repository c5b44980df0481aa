package `fun`.harshit.studylauncher.data

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Process-wide tick counter shared by the match tickers; [poke] bumps it by one.
 */
object CricketBus {
    /**
     * StateFlow conflates values, so collectors see the latest count; rapid pokes may arrive as
     * one emission.
     */
    val tick: MutableStateFlow<Int> = MutableStateFlow(0)

    fun poke() { tick.value = tick.value + 1 }
}
