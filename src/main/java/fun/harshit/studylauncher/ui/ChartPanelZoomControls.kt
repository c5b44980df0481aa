/*
 * Draws the chart's viewport controls: a visible-of-total count, zoom buttons that pass a scale
 * factor to zoom, and pan buttons that pass a signed step and n to pan. Chips write vis and shift
 * directly.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.Store

@Composable
internal fun ChartPanelZoomControls(
    n: Int,
    visC: Int,
    vis: MutableIntState,
    shift: MutableIntState,
    store: Store,
    sfx: String,
    zoom: (Float) -> Unit,
    pan: (Int, Int) -> Unit,
) {
    Text("$visC of $n", color = textLo, softWrap = false, maxLines = 1,
        style = Ds.type.caption.merge(Kit.tabular))
    DsIconButton({ zoom(1.4f) }, "Zoom out", tint = textLo, icon = DsIcons.remove)
    // 0.71428573 is 1/1.4, so one zoom in undoes one zoom out.
    DsIconButton({ zoom(0.71428573f) }, "Zoom in", tint = textLo, icon = DsIcons.add)
    // a positive step pans back in time, a negative one forward
    DsIconButton({
        // The step is a quarter of the visible window but at least 1, so visC 40 gives 10 and visC
        // 3 gives 1.
        val step = kotlin.math.max(1, visC / 4)
        pan(step, n)
    }, "Pan back in time", tint = textLo, icon = DsIcons.chevronLeft)
    DsIconButton({
        val step = kotlin.math.max(1, visC / 4)
        pan(-step, n)
    }, "Pan forward in time", tint = textLo, icon = DsIcons.chevronRight)
    // Only the offset resets; the window size is kept and not saved.
    DsChip("Latest", selected = false, onClick = { shift.intValue = 0 })
    DsChip("All", selected = false, onClick = {
        vis.intValue = n; shift.intValue = 0
        store.kvPut("mk_vis$sfx", vis.intValue.toString())
    })
}
