package `fun`.harshit.studylauncher.island

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.setValue

/** Observable current time for anything that ticks. */
internal class IslandTick(start: Long) {
    /**
     * Compose state, so readers recompose whenever now is assigned.
     */
    var now by mutableLongStateOf(start)
}
