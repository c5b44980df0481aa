/*
 * Keeps a single app-wide stopwatch in Compose state. The total time is base plus now minus start
 * while running. Every toggle or reset ends with IslandHub.syncSoon.
 */
package `fun`.harshit.studylauncher.island

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import android.content.Context

object QuickStopwatch {
    var running by mutableStateOf(false)
        private set
    var base by mutableLongStateOf(0L)
        private set
    var start by mutableLongStateOf(0L)
        private set

    fun toggle(ctx: Context) {
        val now = System.currentTimeMillis()
        if (running) {
            // Pausing folds the running stretch into base, so resuming only needs a new start.
            base += now - start
            running = false
        } else {
            start = now
            running = true
        }
        IslandHub.syncSoon(ctx)
    }

    fun reset(ctx: Context) {
        // Start is left as it is, and the next toggle overwrites it.
        running = false
        base = 0L
        IslandHub.syncSoon(ctx)
    }
}
