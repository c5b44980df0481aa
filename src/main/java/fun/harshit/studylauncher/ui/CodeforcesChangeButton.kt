/*
 * Draws a ghost button labelled with the current handle that clears it. A click blanks the handle,
 * nulls info, empties the history list and stores an empty string under "cf_handle".
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.studylauncher.Graph

internal class CodeforcesChangeButton(
    private val handle: MutableState<String>,
    private val info: MutableState<String?>,
    private val hist: MutableState<List<String>>,
) {
    @Composable
    operator fun invoke() {
        DsButton(handle.value + " · change", {
            handle.value = ""
            info.value = null
            hist.value = emptyList()
            Graph.store.kvPut("cf_handle", "")
        }, style = DsButtonStyle.Ghost)
    }
}
