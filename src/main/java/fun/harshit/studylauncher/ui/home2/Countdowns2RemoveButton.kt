/*
 * Shows the close icon that ends a countdown row. A tap asks removal to delete the entry.
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.ui.DeferredDelete

internal class Countdowns2RemoveButton(
    private val n: String,
    private val removal: DeferredDelete<String>,
    private val raw: String,
) {
    @Composable
    operator fun invoke() {
        DsIconButton(
            onClick = { removal.delete(raw, "Removed \"" + n + "\"") },
            icon = DsIcons.close,
            contentDescription = "Remove $n",
            tint = textLo,
        )
    }
}
