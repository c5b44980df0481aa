/*
 * Reads the ambient Density and rebuilds it with the same pixel density but a clamped font scale.
 * It provides that copy to one Text only, so this label's sp sizes shrink while the rest of the
 * screen keeps the user's setting.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.caption2
import `fun`.harshit.core.ds.textLo

// Text for the launcher's icon labels. A large system font setting would make
// the text wider than the tile, so these labels get a slightly tighter Density
// whose font scale is capped at ICON_LABEL_MAX_SCALE.

const val ICON_LABEL_MAX_SCALE = 1.10f

@Composable
fun IconLabel(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = textLo,
    style: TextStyle = Ds.type.caption2,
    maxLines: Int = 2,
) {
    val density = LocalDensity.current
    // Only fontScale is clamped. A user scale of 1.3 becomes 1.10, so a 12sp style renders at
    // 13.2dp instead of 15.6dp; scales at or below 1.10, such as 0.85, pass through unchanged.
    val capped = Density(density.density, density.fontScale.coerceAtMost(ICON_LABEL_MAX_SCALE))
    CompositionLocalProvider(LocalDensity provides capped) {
        Text(
            text,
            modifier = modifier,
            color = color,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            style = style,
            maxLines = maxLines,
        )
    }
}
