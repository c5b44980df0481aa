/*
 * Draws a panel card's chevron icon, turned by the caller's angle in degrees.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.textLo

/** Chevron icon turned by the animated [chevron] angle. */
@Composable
internal fun PanelCardAction(chevron: State<Float>) {
    // The angle is read inside the graphicsLayer block, so rotation changes reach the layer
    // directly.
    DsIcon(DsIcons.chevronDown, null, Modifier.graphicsLayer { rotationZ = chevron.value }, textLo)
}
