/*
 * Builds the layout settings section: a line of help text and a Reset layout button that resets
 * the pane layout through PaneLayout and offers an undo through the snackbar.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.Store

internal fun SettingsSectionFor9(store: Store, snack: DsSnack): @Composable ColumnScope.() -> Unit =
    {
        Text(
            "Drag the handle between Home and the app drawer to resize them. Double-tap it to hide or show the drawer.",
            color = textLo, style = Ds.type.secondary
        )
        DsButton(
            modifier = Modifier.fillMaxWidth().padding(top = Ds.space.s),
            style = DsButtonStyle.Tonal,
            text = "Reset layout",
            onClick = remember(store, snack) {
                {
                    val layout = PaneLayout
                    // Keep the current layout so the reset can be undone.
                    val snapshot = layout.snapshot(store)
                    // The snapshot has to be taken before the reset. Taken after it, the snapshot
                    // would hold the already reset state, and undo would change nothing.
                    layout.reset(store)
                    // Undo writes the captured snapshot back into the same store. The whole click
                    // handler is remembered and rebuilt only when store or snack changes.
                    snack.undo("Layout reset") { PaneLayout.restore(store, snapshot) }
                }
            },
        )
    }
