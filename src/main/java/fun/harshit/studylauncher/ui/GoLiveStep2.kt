package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.data.Paper
import `fun`.harshit.studylauncher.data.PaperStrategy
import java.util.concurrent.CancellationException

/** Confirms going live with the entered code: stores the returned token, moves to step 2 and clears the code. */
internal suspend fun goLiveStep2(
    strategy: PaperStrategy,
    onLive: () -> Unit,
    otp: MutableState<String>,
    token: MutableState<String?>,
    step: MutableIntState,
    onNotReady: () -> Unit,
    msg: MutableState<String?>,
    busy: MutableState<Boolean>,
) {
    try {
        // Surrounding whitespace in the entered code is dropped before sending.
        val r = Paper.confirmLive(strategy.id, otp.value.trim())
        token.value = r
        step.intValue = 2
        // The code is cleared only on success, so a failed attempt keeps it for retry.
        otp.value = ""
        onLive()
    } catch (e: CancellationException) {
        // A cancelled call skips fail() and leaves busy set.
        throw e
    } catch (e: Exception) {
        fail(onNotReady, msg, e)
    }
    // Clears busy after both success and a reported failure.
    busy.value = false
}
