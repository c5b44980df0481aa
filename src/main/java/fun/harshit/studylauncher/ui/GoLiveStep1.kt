/*
 * Sends the first go-live request for a strategy, stores its result in the caller's until state
 * and advances step to 1; other errors go to fail, and busy is cleared afterwards unless the
 * coroutine was cancelled.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.data.Paper
import `fun`.harshit.studylauncher.data.PaperStrategy
import java.util.concurrent.CancellationException

/** Starts going live: stores the returned time in [until] and moves to step 1. */
internal suspend fun goLiveStep1(
    strategy: PaperStrategy,
    until: MutableLongState,
    step: MutableIntState,
    onNotReady: () -> Unit,
    msg: MutableState<String?>,
    busy: MutableState<Boolean>,
) {
    try {
        val r = Paper.goLive(strategy.id)
        until.longValue = r
        step.intValue = 1
    } catch (e: CancellationException) {
        // Rethrown so cancellation reaches fail and the busy reset is skipped.
        throw e
    } catch (e: Exception) {
        fail(onNotReady, msg, e)
    }
    busy.value = false
}
