/*
 * Draws the chevron-down icon in the low-emphasis text color and rotates it by a shared float
 * state, so a caller animating that state turns the arrow.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.textLo

// Chevron-down icon rotated by the animated chevron angle.
internal class ChevronIconContent(private val chevron: State<Float>) {
    @Composable
    operator fun invoke() {
        DsIcon(
            DsIcons.chevronDown,
            null,
            Modifier.graphicsLayer {
                // Reading the state inside the layer block lets angle changes update only the
                // layer; rotationZ is in degrees, so 180 points the chevron up.
                rotationZ = chevron.value
            },
            textLo
        )
    }
}
