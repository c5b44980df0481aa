package `fun`.harshit.studylauncher.ui

import android.view.View
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.Ds
import kotlinx.coroutines.delay

/**
 * Runs [refreshNow], keeps the spinner up for at least one second in total,
 * then clears [refreshing] and plays `Ds.confirm`.
 */
suspend fun refreshWithMinimumSpinner(
    view: View,
    refreshNow: suspend () -> Unit,
    refreshing: MutableState<Boolean>,
) {
    val start = System.currentTimeMillis()
    try { refreshNow() } catch (_: Throwable) { /* a failed refresh still ends the spinner */ }
    // This pads the spinner to one second. A 300 ms refresh waits 700 ms; a refresh over one
    // second waits 0.
    delay((1000L - (System.currentTimeMillis() - start)).coerceAtLeast(0L))
    refreshing.value = false
    // Plays even when the refresh threw.
    Ds.confirm(view)
}
