package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.data.Paper
import `fun`.harshit.studylauncher.data.PaperNotReady
import `fun`.harshit.studylauncher.data.PaperStrategy
import kotlinx.coroutines.CancellationException

/** Stops the strategy with the typed live key; a missing key goes to [onNotReady], other errors to [msg]. */
internal suspend fun killStrategy(
    s: PaperStrategy,
    onDone: () -> Unit,
    onNotReady: () -> Unit,
    token: MutableState<String>,
    close: MutableState<Boolean>,
    msg: MutableState<String?>,
    busy: MutableState<Boolean>,
) {
    try {
        // The key is trimmed again before sending. close decides whether open positions are also
        // closed.
        Paper.kill(
            s.id,
            token.value.trim(),
            close.value
        )
        onDone()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        if (e is PaperNotReady) onNotReady() else msg.value = liveError(e)
    }
    // busy is cleared after success or after a handled error.
    busy.value = false
}
