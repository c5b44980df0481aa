/*
 * Shows the detail view for one audio id; closing it clears the selection.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
private fun AudioDetailSlot(id: String, selId: MutableState<String?>) {
    AudioDetail(id) { selId.value = null }
}
