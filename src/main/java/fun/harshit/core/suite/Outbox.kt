/*
 * Queues string payloads in a store and delivers them in batches through a caller-supplied send
 * function. enqueue adds or deduplicates items under a monitor lock, then trims the queue to the
 * configured caps. flush runs one at a time behind a coroutine mutex and sends batches. Depending
 * on each SendResult it deletes items, counts them, or schedules a backoff. The counters sent,
 * failed, dropped, attempt and nextAttemptAt live in the store, and each change ends in publish,
 * which refreshes both StateFlows.
 */
package `fun`.harshit.core.suite

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.math.max

class Outbox(
    private val store: OutboxStore,
    val config: OutboxConfig = OutboxConfig(),
    private val now: () -> Long = System::currentTimeMillis,
    private val newKey: () -> String = { UUID.randomUUID().toString() },
    private val random: () -> Double = Math::random
) {
    // Guards enqueue, cap trimming, deleteSent and clear; flushLock only serializes flushes, so
    // enqueue can run while a send is in progress.
    private val lock = Any()
    private val flushLock = Mutex() // flush is serialized on a coroutine mutex
    // Holds the last exception text, cut to 120 characters; only an Ok result or a new exception
    // changes it.
    private var lastError: String = ""

    // Read from the store during construction, so the store must already be usable.
    private val _state = MutableStateFlow(snapshot())
    private val _pending = MutableStateFlow(store.count())
    val state: StateFlow<OutboxState> = _state.asStateFlow()
    val pending: StateFlow<Int> get() = _pending

    fun enqueue(kind: String, payload: String, dedupeKey: String? = null,
        onDuplicate: OnDuplicate = OnDuplicate.ReplaceLatest): String? = synchronized(lock) {
        val t = now(); val fresh = newKey(); var key: String? = fresh
        val existing = dedupeKey?.let { store.findByDedupe(it) }
        when {
            // KeepFirst leaves the existing row untouched and returns null instead of a key.
            existing != null && onDuplicate == OnDuplicate.KeepFirst -> key = null
            // ReplaceLatest keeps the row id but gives it the fresh key, so deleteSent will not
            // remove it if an older copy is still being sent.
            existing != null -> store.replace(existing.id, fresh, payload, t)
            else -> store.insert(fresh, kind, payload, t, dedupeKey)
        }
        if (key != null) enforceCaps(t)
        publish()
        key // null when kept first
    }

    suspend fun flush(force: Boolean = false,
        send: suspend (List<OutboxItem>, String) -> SendResult): FlushOutcome {
        // A concurrent call returns at once with zero counts instead of waiting for the running
        // flush.
        if (!flushLock.tryLock()) return FlushOutcome(0, 0, false, false, store.count())
        try {
            // During backoff a non-forced flush sends nothing and returns with its fourth flag
            // set.
            if (!force && now() < store.counter("nextAttemptAt")) {
                return FlushOutcome(0, 0, false, true, store.count())
            }
            var sent = 0; var failed = 0
            // With the default batch size of 50, one call handles at most 10,000 items and then
            // falls through to the final return.
            repeat(200) { // hard cap on send rounds per flush
                synchronized(lock) { enforceCaps(now()) }
                // max(1, …) keeps a zero or negative batchSize from peeking nothing and ending the
                // flush as if the queue were empty.
                val items = store.peek(max(1, config.batchSize))
                if (items.isEmpty()) {
                    publish()
                    return FlushOutcome(sent, failed, false, false, store.count())
                }
                // Cancellation is rethrown so it is not turned into a retry; any other exception
                // becomes Retry and is recorded. The same items in the same order always give the
                // same batch key.
                val result = try { val key = batchKey(items); send(items, key) } catch (e: CancellationException) { throw e }
                    catch (e: Exception) { lastError = (e.javaClass.simpleName + ": " + (e.message ?: "")).take(120)
                        SendResult.Retry }
                when (result) {
                    SendResult.Ok -> {
                        // Resetting attempt makes the next backoff start again from the base
                        // delay.
                        deleteSent(items); sent += items.size
                        store.set("sent", store.counter("sent") + items.size)
                        store.set("attempt", 0); lastError = ""; publish()
                    }
                    is SendResult.Partial -> {
                        val done = items.filter { it.key in result.doneKeys }
                        deleteSent(done); sent += done.size
                        store.set("sent", store.counter("sent") + done.size)
                        // If any item is not confirmed, the whole flush stops and schedules a
                        // backoff.
                        if (done.size < items.size) return retryLater(sent, failed)
                        store.set("attempt", 0); publish()
                    }
                    is SendResult.Reject -> {
                        // Null keys reject the whole batch; listed keys drop only the matching
                        // items, and if none match the result is handled as a retry.
                        val dropped = result.keys?.let { ks -> items.filter { it.key in ks } } ?: items
                        if (dropped.isEmpty()) return retryLater(sent, failed)
                        deleteSent(dropped); failed += dropped.size
                        store.set("failed", store.counter("failed") + dropped.size)
                        // Only a whole-batch rejection resets the backoff attempt count.
                        if (result.keys == null) store.set("attempt", 0)
                        publish()
                    }
                    SendResult.Retry -> return retryLater(sent, failed)
                }
            }
            publish()
            return FlushOutcome(sent, failed, false, false, store.count())
        } finally { flushLock.unlock(); publish() }
    }

    fun batchKey(items: List<OutboxItem>): String {
        val digest = MessageDigest.getInstance("SHA-256")
            .digest(items.joinToString("\n") { it.key }.toByteArray())
        // The result is 32 hex characters, which are the first 16 bytes of the SHA-256 hash of the
        // newline-joined keys.
        return digest.joinToString("") { "%02x".format(it) }.take(32)
    }

    fun purgeExpired(): Int = synchronized(lock) { val n = enforceCaps(now()); publish(); n }

    fun clear() = synchronized(lock) {
        // Counters for sent, failed and dropped are kept; only the items and the backoff state are
        // reset.
        store.delete(store.peek(Int.MAX_VALUE).map { it.id })
        store.set("attempt", 0); store.set("nextAttemptAt", 0)
        publish()
    }

    fun nextAttemptAt(): Long = store.counter("nextAttemptAt")

    private fun enforceCaps(t: Long): Int {
        var n = store.dropOlderThan(t - config.maxAgeMs)
        var guard = 0
        // With 5,003 items and maxItems 5,000, three are dropped. When only the byte limit is
        // exceeded, one item is dropped per pass, for at most 100 passes.
        while ((store.count() > config.maxItems || store.bytes() > config.maxBytes) && guard++ < 100) {
            val over = max(1, store.count() - config.maxItems)
            val d = store.dropOldest(over)
            // Stops the loop if the store can drop nothing more.
            if (d == 0) break
            n += d
        }
        if (n > 0) store.set("dropped", store.counter("dropped") + n)
        return n
    }

    // Deletes only items whose stored key still matches the sent one; replaced items stay queued.
    private fun deleteSent(sentItems: List<OutboxItem>) = synchronized(lock) {
        // Re-reads the live rows so that items replaced during the send are compared by their
        // current key.
        val live = store.peek(Int.MAX_VALUE).associateBy { it.id }
        store.delete(sentItems.filter { live[it.id]?.key == it.key }.map { it.id })
    }

    private fun retryLater(sent: Int, failed: Int): FlushOutcome {
        val attempt = store.counter("attempt").toInt()
        store.set("attempt", (attempt + 1).toLong())
        // The delay uses attempt before it is incremented, so the first retry waits 5,000 ms
        // scaled by 0.75 to 1.25, which is 3,750 to 6,250 ms.
        store.set("nextAttemptAt", now() + OutboxBackoff.delayMs(
            attempt, config.backoffBaseMs, config.backoffMaxMs, config.jitter, random()))
        return FlushOutcome(sent, failed, true, false, store.count())
    }

    private fun publish() { _pending.value = store.count(); _state.value = snapshot() }
    private fun snapshot() = OutboxState(
        store.count(), store.counter("nextAttemptAt"), lastError,
        store.counter("sent"), store.counter("failed"), store.counter("dropped")
    )
}
