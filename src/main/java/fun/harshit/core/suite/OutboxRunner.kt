package `fun`.harshit.core.suite

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Wakes on network regain, new events, or timer, flushes via [send].
 */
class OutboxRunner(private val outbox: Outbox, private val scope: CoroutineScope, private val send: suspend (List<OutboxItem>, String) -> SendResult) {
    /**
     * Conflated, so a burst of kicks collapses into one pending wake-up, and trySend never
     * suspends or fails while the channel is open.
     */
    private val kick = Channel<Unit>(Channel.CONFLATED)
    private var started = false
    fun kick() { kick.trySend(Unit) }

    @Synchronized
    fun start(context: Context) {
        // Guarded so the connectivity watcher, both collectors and the loop are launched only once
        // per runner.
        if (started) return
        started = true
        Connectivity.start(context)
        scope.launch { Connectivity.online.collect { if (it) kick() } }   // network regained -> flush
        scope.launch { outbox.pending.collect { if (it > 0) kick() } }    // work arrived -> flush
        scope.launch {
            while (true) {
                // Clamped to 1 s to 60 s. A deadline 200 ms away waits 1 s, and one 10 min away
                // waits 60 s, then re-checks.
                val wait = (outbox.nextAttemptAt() - System.currentTimeMillis()).coerceIn(1_000L, 60_000L)
                val idle = if (outbox.pending.value > 0) wait else 60 * 60_000L   // idle tick back-stops connectivity edges
                withTimeoutOrNull(idle) { kick.receive() }
                // A kick that arrives while offline only restarts the wait. Nothing is sent until
                // online.
                if (Connectivity.online.value && outbox.pending.value > 0) outbox.flush(false, send)   // back-off deadline or new work
            }
        }
    }
}
