package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope

val LocalHomeCovered = compositionLocalOf { false }

/**
 * Runs [block] every time the current lifecycle owner reaches STARTED and cancels it when it
 * stops; restarts when the owner or any of [keys] changes.
 */
@Composable
fun LaunchedWhileStarted(vararg keys: Any?, block: suspend CoroutineScope.() -> Unit) {
    val owner = LocalLifecycleOwner.current
    // Keying on owner restarts collection when the screen gets a different lifecycle owner.
    LaunchedEffect(owner, *keys) {
        owner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // Cancelled on every stop and started fresh on the next start, so block must tolerate
            // being rerun.
            block()
        }
    }
}
