/*
 * Chooses what the tab shows from its shared state holders. An error with retry appears when there
 * is no companion and loading failed; otherwise the load swap shows the body once pal is set. The
 * body writes back through the same MutableStates.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsError
import `fun`.harshit.core.ds.DsLoadSwap
import androidx.compose.foundation.layout.ColumnScope

/**
 * Companion tab content: an error with a retry action when no companion is loaded and
 * loading failed, otherwise the companion body once it is available.
 */
internal class CompanionTabBlock(
    private val pal: Pal?,
    private val failed: MutableState<Boolean>,
    private val note: MutableState<String>,
    private val retry: MutableIntState,
    private val name: MutableState<String>,
    private val ctl: CsControl,
    private val renaming: MutableState<Boolean>,
    private val more: MutableState<Extra>,
    private val request: MutableState<CsBattle?>
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(host: ColumnScope) {
        // A null pal without a failure falls through to the load swap, which shows an empty
        // skeleton.
        if (pal == null && failed.value) {
            val text = note.value
            val message = if (text.isBlank()) "Your cat can't be reached right now." else text
            // Retry clears the failure and increments the retry counter, so its value changes on
            // each press.
            DsError(message, onRetry = { failed.value = false; retry.intValue = retry.intValue + 1 },
                title = "${name.value} can't be reached")
            // Returning here keeps the load swap from also being drawn under the error.
            return
        }
        DsLoadSwap(pal, skeleton = {}) { p ->
            CompanionBody(p, more.value, name.value, ctl, request.value,
                onRequest = { request.value = it },
                rename = { renaming.value = true })
        }
    }
}
