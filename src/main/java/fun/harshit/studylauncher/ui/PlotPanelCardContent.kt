/*
 * Draws a plot panel card: a header that opens full screen when pressed, with a fold button and
 * options menu at its end, and below it the panel body, which animates in and out. The card's
 * visibility follows the plain folded value passed in, not foldState, so it only changes when this
 * object is built again with the new value. The full, foldState, data and tick states belong to
 * the caller; this class only writes to them or passes them down.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsMenuItem
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.studylauncher.data.PData
import `fun`.harshit.studylauncher.data.PPanel
import `fun`.harshit.studylauncher.data.Store

// ── Card content ──────────────────────────────────────────────────────────
internal class PlotPanelCardContent(
    private val panel: PPanel,
    private val note: String,
    private val folded: Boolean,
    private val full: MutableState<Boolean>,
    private val foldState: MutableState<Boolean>,
    private val store: Store,
    private val foldKey: String,
    private val menu: List<DsMenuItem>,
    private val chevron: State<Float>,
    private val h: Float,
    private val onEdit: () -> Unit,
    private val data: MutableState<PData?>,
    private val tick: MutableIntState
) {

    @Composable
    operator fun invoke(scope: ColumnScope) {
        val title = panel.title
        // Kept across recompositions; a press only ever sets full to true, and never clears it.
        val onOpenFull = remember { { full.value = true } }
        // The fold button object is rebuilt on each recomposition and invoked inside the header's
        // trailing slot.
        CardHeader(
            title,
            Modifier.dsPressable(onOpenFull, shape = Ds.shape.small, label = "Open full screen", pressedScale = 0.985f),
            note,
            false,
            { PlotPanelCardFoldButton(foldState, store, foldKey, folded, panel, menu, chevron)() },
        )
        val visible = !folded
        val motion = Ds.motion
        // Running inside the column scope selects the ColumnScope overload of AnimatedVisibility,
        // so the body grows and shrinks within the column.
        with(scope) {
            // Enter and exit each join a fade, timed by the effects spec, with a height change,
            // timed by the spatial spec, and both run at once.
            AnimatedVisibility(
                visible,
                enter = fadeIn(motion.effectsDefault()) + expandVertically(motion.spatialDefault()),
                exit = fadeOut(motion.effectsDefault()) + shrinkVertically(motion.spatialDefault()),
            ) {
                // The lambda's receiver is the AnimatedVisibilityScope, which is handed to the
                // body.
                PlotPanelCardDataBody(panel, h, onEdit, data, tick)(this)
            }
        }
    }
}
