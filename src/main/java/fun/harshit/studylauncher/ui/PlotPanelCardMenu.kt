package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsMenu
import `fun`.harshit.core.ds.DsMenuItem

// Refresh button followed by the panel menu without its first item.
internal class PlotPanelCardMenu(
    private val menu: List<DsMenuItem>,
    private val tick: MutableIntState
) {

    @Composable
    operator fun invoke(scope: RowScope) {
        // Cached once; each press raises the tick by one.
        val onRefresh = remember { { tick.intValue = tick.intValue + 1 } }
        DsIconButton(
            onRefresh,
            "Refresh now",
            icon = DsIcons.refresh,
        )
        // The menu list drops its first item before display, after the refresh button in the
        // row.
        DsMenu(menu.drop(1))
    }
}
