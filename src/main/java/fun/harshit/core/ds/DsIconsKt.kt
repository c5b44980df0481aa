@file:JvmName("DsIconsKt")

package `fun`.harshit.core.ds

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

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

/**
 * An icon on a control that has no other label. A placeholder glyph (its art missing, see
 * [DsPhosphor]) is drawn as one solid shape carrying a short word, the first word of
 * [contentDescription], sized to fit; the word is drawn only, so the control exposes just
 * [contentDescription].
 */
@Composable
fun DsGlyph(icon: ImageVector, contentDescription: String, modifier: Modifier = Modifier, tint: Color = textHi) {
    if (!DsPhosphor.isPlaceholder(icon)) return DsIcon(icon, contentDescription, modifier, tint)
    Text(
        contentDescription.substringBefore(' '),
        modifier.clearAndSetSemantics { this.contentDescription = contentDescription }
            .background(tint.copy(alpha = 0.3f), Ds.shape.small).padding(horizontal = 4.dp, vertical = 2.dp),
        color = tint, autoSize = TextAutoSize.StepBased(8.sp, 11.sp), maxLines = 1, style = Ds.type.caption,
    )
}
