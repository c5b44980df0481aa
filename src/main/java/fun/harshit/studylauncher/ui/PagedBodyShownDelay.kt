/*
 * Sets shown to true after 1500 ms, but only if ready was already true when called.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableState

/** Show-after-delay gate for PagedBody. */
suspend fun pagedBodyShowAfterDelay(ready: MutableState<Boolean>, shown: MutableState<Boolean>) {
    if (ready.value) {
        // ready is not checked again after this delay.
        kotlinx.coroutines.delay(1500)
        shown.value = true
    }
}
