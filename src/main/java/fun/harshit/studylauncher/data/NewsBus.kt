package `fun`.harshit.studylauncher.data

import kotlinx.coroutines.flow.MutableStateFlow

/** News signal: [poke] bumps [tick] so observers can react. */
object NewsBus {
    val tick = MutableStateFlow(0)
    /**
     * Each call gives a new value, so StateFlow observers are not skipped.
     */
    fun poke() { tick.value++ }
}
