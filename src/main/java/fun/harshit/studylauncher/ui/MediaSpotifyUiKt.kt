package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.studylauncher.data.SpNow
import `fun`.harshit.studylauncher.data.SpotifyRepo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Runs a transport action while [busy] is set, then reads the fresh state into [now]. */
internal fun control(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    snack: DsSnack,
    now: MutableState<SpNow?>,
    action: suspend () -> Unit,
) {
    scope.launch {
        busy.value = true
        // A failed action is swallowed and `now` keeps its last value. `busy` is cleared either
        // way.
        val error = runCatching { action() }.isFailure
        if (!error) {
            // `now` is re-read only after success, and only after a 350 ms wait.
            delay(350)
            now.value = SpotifyRepo.nowPlaying()
        }
        busy.value = false
    }
}
