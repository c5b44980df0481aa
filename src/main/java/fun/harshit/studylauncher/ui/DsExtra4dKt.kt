/*
 * Holds an app-wide coroutine scope on the main dispatcher and a composable that remembers a
 * DeferredDelete bound to the current snackbar from composition locals.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.LocalDsSnackbar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * SupervisorJob keeps one failed child from cancelling the others. The scope is not tied to any
 * composition, so its work can outlive the screen that started it.
 */
internal val deferScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

/**
 * Remembers a [DeferredDelete] bound to the shared snackbar; committing a delete
 * invokes the latest [onDelete].
 */
@Composable
fun <T : Any> rememberDeferredDelete(onDelete: (T) -> Unit): DeferredDelete<T> {
    val snack: DsSnack = LocalDsSnackbar.current
    val currentOnDelete by rememberUpdatedState(onDelete)
    // Keyed on snack so a different snackbar instance rebuilds the object. Routing through
    // currentOnDelete means recompositions with a new lambda reach it without rebuilding.
    return remember(snack) { DeferredDelete<T>(snack) { item -> currentOnDelete(item) } }
}
