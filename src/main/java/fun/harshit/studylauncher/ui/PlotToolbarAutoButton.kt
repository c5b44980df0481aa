/*
 * Shows the auto-refresh toggle button, which reports the flipped state to the caller without
 * storing anything itself.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet

// Auto-refresh toggle; the icon is tinted violet while on.
internal class PlotToolbarAutoButton(
    private val auto: Boolean,
    private val onAuto: (Boolean) -> Unit
) {

    @Composable
    operator fun invoke() {
        val label = "Auto refresh " + (if (auto) "on" else "off")
        val refreshIcon = DsIcons.refresh
        val tint = if (auto) violet else textLo
        // Keyed on onAuto and auto, so a press always sends the opposite of the current value:
        // when auto is true, it calls onAuto(false).
        val onToggle = remember(onAuto, auto) { { onAuto(!auto) } }
        DsIconButton(
            onToggle,
            label,
            tint = tint,
            icon = refreshIcon,
        )
    }
}
