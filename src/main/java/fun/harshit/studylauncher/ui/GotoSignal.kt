package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

/**
 * Observable counter that screens watch; bumping it signals a jump request.
 */
object GotoSignal {
    /** Bumped to request a jump. */
    var version by mutableIntStateOf(0)
}
