package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Resets the copied flag shortly after it was set.
suspend fun intelFilterBarCopiedEffect(copied: MutableState<Boolean>) {
    // A false flag returns at once; a set flag clears after 1.5 seconds.
    if (copied.value) {
        delay(1500L)
        copied.value = false
    }
}
