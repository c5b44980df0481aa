/*
 * Shows an optional update caption, then the panel body at a height taken from the current screen
 * height. The body's refresh action raises the shared tick by one.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.PData
import `fun`.harshit.studylauncher.data.PPanel

// Update caption followed by the panel body sized to 55% of the screen height.
internal class PlotPanelCardNarrowBody(
    private val upd: String?,
    private val panel: PPanel,
    private val onEdit: () -> Unit,
    private val data: MutableState<PData?>,
    private val tick: MutableIntState
) {

    @Composable
    operator fun invoke() {
        // The caption only appears when upd is not null; with null, only the body is shown.
        if (upd != null) {
            // The "tnum" font feature gives tabular digits, so numbers in the caption keep an even
            // width as they change.
            Text(
                upd,
                Modifier.padding(bottom = Ds.space.s),
                textLo,
                style = Ds.type.caption.copy(fontFeatureSettings = "tnum"),
            )
        }
        val screenHeightDp = LocalConfiguration.current.screenHeightDp
        val panelData = data.value
        // The height is 55% of the screen height in dp; for example, an 800 dp screen gives 440.
        val height = 0.55f * screenHeightDp
        val onRefresh = remember { { tick.intValue = tick.intValue + 1 } }
        PanelBody(panel, panelData, height, onEdit, onRefresh)
    }
}
