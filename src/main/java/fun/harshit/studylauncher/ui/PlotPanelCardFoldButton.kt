package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsMenu
import `fun`.harshit.core.ds.DsMenuItem
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.PPanel
import `fun`.harshit.studylauncher.data.Store

// Fold/unfold button followed by the panel options menu, laid out in a row.
internal class PlotPanelCardFoldButton(
    private val foldState: MutableState<Boolean>,
    private val store: Store,
    private val foldKey: String,
    private val folded: Boolean,
    private val panel: PPanel,
    private val menu: List<DsMenuItem>,
    private val chevron: State<Float>
) {

    @Composable
    operator fun invoke() {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The toggle is rebuilt when any of its inputs changed.
            val onToggle = remember(foldState, store, foldKey, folded) {
                // Captures folded as it is on this pass, so one press writes the opposite value.
                { setFold(store, foldKey, foldState, !folded) }
            }
            // The label names the action, so a folded card reads "Unfold " plus the title.
            DsIconButton(
                onToggle,
                (if (folded) "Unfold " else "Fold ") + panel.title,
                tint = textLo,
                glyph = {
                    DsIcon(
                        DsIcons.ChevronUp,
                        "",
                        Modifier.graphicsLayer {
                            // Read inside the layer block, so the chevron turns without recomposing.
                            rotationZ = chevron.value
                        },
                    )
                },
            )
            DsMenu(menu, contentDescription = "Panel options for " + panel.title)
        }
    }

    companion object {
        /** The fold flag is kept per card under foldKey, "1" folded and "0" open. */
        private fun setFold(store: Store, foldKey: String, foldState: MutableState<Boolean>, value: Boolean) {
            foldState.value = value
            store.kvPut(foldKey, if (value) "1" else "0")
        }
    }
}
