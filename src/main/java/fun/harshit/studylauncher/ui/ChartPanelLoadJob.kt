/*
 * Loads market candles for the current market, symbol and interval into shared Compose state. Each
 * pass reads the data state. When it is empty or flagged offline, the job calls Markets.load; on
 * success it stores the result, clears the error and records key as the loaded key. A failure sets
 * the error text, may fill the state from the cache, and then waits for a computed backoff before
 * the next pass.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.data.MarketData
import `fun`.harshit.studylauncher.data.MarketRelay
import `fun`.harshit.studylauncher.data.Markets
import `fun`.harshit.studylauncher.data.RelayException
import kotlinx.coroutines.delay
import java.util.concurrent.CancellationException

class ChartPanelLoadJob(private val wantN:Int, private val key:String, private val dataDelegate:MutableState<MarketData?>, private val marketDelegate:MutableState<String>, private val symbolDelegate:MutableState<String>, private val intervalDelegate:MutableState<String>, private val errorDelegate:MutableState<String?>, private val loadedKeyDelegate:MutableState<String?>) {

    // Loads until live data is shown; on failure falls back to the cache and retries with backoff
    suspend fun run() {
        var j = 0
        while (true) {
            val it = dataDelegate.value
            // Live data, meaning offlineAt is 0 or less, ends the job straight away.
            if (it == null || it.offlineAt > 0L) {
                try {
                    val lk = Markets.load(
                        marketDelegate.value,
                        symbolDelegate.value,
                        intervalDelegate.value,
                        wantN
                    )
                    dataDelegate.value = lk
                    errorDelegate.value = null
                    loadedKeyDelegate.value = key
                    return
                } catch (e: Exception) {
                    // Cancellation is rethrown so that cancelling the coroutine stops the loop
                    // instead of being reported as a load error and retried.
                    if (e is CancellationException) throw e
                    errorDelegate.value = e.message ?: "Couldn't load"
                    // A relay error that is not marked unavailable ends the job with its message
                    // kept, and no retry follows.
                    if (e is RelayException && !e.unavailable) return
                    // The cache only fills empty state, so offline data already shown is not
                    // replaced.
                    if (dataDelegate.value == null) {
                        val cached = Markets.cached(
                            marketDelegate.value,
                            symbolDelegate.value,
                            intervalDelegate.value
                        )
                        if (cached != null) {
                            dataDelegate.value = cached
                            loadedKeyDelegate.value = key
                        }
                    }
                    // j counts the failed attempts. The relay's retryAfterMs is passed along only
                    // when the error is a RelayException.
                    val backoff = MarketRelay.nextDelayMs(
                        j++,
                        Math.random(),
                        (e as? RelayException)?.retryAfterMs
                    ) * Power.mult()
                    // The next retry time is recorded before sleeping.
                    MarketRelay.noteRetryAt(System.currentTimeMillis() + backoff)
                    delay(backoff)
                }
            } else return
        }
    }
}
