package `fun`.harshit.studylauncher.ui

import kotlinx.coroutines.flow.MutableStateFlow

/** Tiny global bus — [poke] bumps [tick] so any screen that holds a snapshot
 *  of app data can recompute it. */
object RefreshBus {
    val tick: MutableStateFlow<Int> = MutableStateFlow(0)
    /**
     * StateFlow emits only on a changed value, so incrementing makes every poke visible.
     */
    fun poke() { tick.value = tick.value + 1 }
}
