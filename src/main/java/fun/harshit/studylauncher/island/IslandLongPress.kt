/*
 * Waits 700 ms if reduceNow is true and 850 ms otherwise, then calls the latest onLongPress.
 */
package `fun`.harshit.studylauncher.island

import androidx.compose.runtime.State
import kotlinx.coroutines.delay

internal suspend fun showHint(reduceNow: State<Boolean>, latestCb: State<IslandCallbacks>) {
    val delayMs = if (reduceNow.value) 700L else 850L
    delay(delayMs)
    latestCb.value.onLongPress()
}
