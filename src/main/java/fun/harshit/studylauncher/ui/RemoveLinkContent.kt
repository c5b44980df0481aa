/*
 * Shows a close button for one read-later link that removes it and offers an undo in a snackbar.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.textLo

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class RemoveLinkContent(private val u: String, private val snack: DsSnack, private val items: MutableState<List<String>>) {
    @Composable
    operator fun invoke() = DsIconButton({ removeLink(u, snack, items) }, "Remove link", icon = DsIcons.close, tint = textLo)

    private fun removeLink(u: String, snack: DsSnack, items: MutableState<List<String>>) {
        // The old list is kept before saving so that undo restores it whole, with the link back in
        // its place.
        val prev = items.value
        save(items, items.value - u)
        snack.undo("Link removed") { save(items, prev) }
        return
    }
}
