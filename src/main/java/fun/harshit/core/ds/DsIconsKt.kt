@file:JvmName("DsIconsKt")

package `fun`.harshit.core.ds

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp

/**
 * Draws a design-system vector icon at [size], tinted with [tint].
 *
 * Decorative glyphs pass `contentDescription = null`.
 */
@Composable
internal fun DsIcon(
    icon: ImageVector,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = textHi,
    size: Dp = Ds.size.iconVector,
) {
    // The tint replaces the black fill the vectors are built with. The size modifier is appended
    // after the caller's modifier.
    Icon(
        imageVector = icon,
        contentDescription = contentDescription,
        tint = tint,
        modifier = modifier.size(size),
    )
}
