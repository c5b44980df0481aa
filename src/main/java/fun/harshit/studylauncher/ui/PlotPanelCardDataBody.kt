package `fun`.harshit.studylauncher.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import `fun`.harshit.studylauncher.data.PData
import `fun`.harshit.studylauncher.data.PPanel

// Column holding the panel body shown while the card is unfolded.
internal class PlotPanelCardDataBody(
    private val panel: PPanel,
    private val h: Float,
    private val onEdit: () -> Unit,
    private val data: MutableState<PData?>,
    private val tick: MutableIntState
) {

    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        Column {
            // Read on every pass, outside the cached block, so the body always gets the current data.
            val panelData = data.value
            // Built once; each press adds one to the tick, for example 3 becomes 4.
            val onRefresh = remember { { tick.intValue = tick.intValue + 1 } }
            // h is passed through unchanged, so this body takes its height from the card rather than
            // the screen.
            PanelBody(panel, panelData, h, onEdit, onRefresh)
        }
    }
}
