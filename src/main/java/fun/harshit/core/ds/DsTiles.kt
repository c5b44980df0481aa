/*
 * Compose building blocks for stat readouts and tiles, all styled from the Ds tokens for spacing,
 * type, shape and surface. DsStat stacks a value over a caption label. DsTile wraps any box
 * content in a shaped cell whose background comes from Ds.surface.cell(badge), and it becomes
 * pressable only when onClick is given. DsActionTile puts an icon cell with an optional count
 * badge above a centred caption. It turns enabled, selected and danger into colours, a border and
 * accessibility semantics.
 */
package `fun`.harshit.core.ds

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

/** Numeric stat block: value on top, smaller label below. */
@Composable
fun DsStat(value: String, label: String, modifier: Modifier = Modifier, color: Color = TextHi, valueStyle: TextStyle = Ds.type.title1) {
    Column(modifier, verticalArrangement = Arrangement.spacedBy(Ds.space.hair)) {
        // Long values end in an ellipsis instead of wrapping, so the block is at most one value
        // line plus two label lines tall.
        Text(value, color = color, overflow = TextOverflow.Ellipsis, maxLines = 1, style = valueStyle)
        Text(label, color = TextLo, overflow = TextOverflow.Ellipsis, maxLines = 2, style = Ds.type.caption1)
    }
}

/** Clarity-aware container tile: cell background, clipped shape and optional press feedback. */
@Composable
fun DsTile(
    onClick: (() -> Unit)?, // null ⇒ static (no feedback); non-null ⇒ pressable
    label: String,
    modifier: Modifier = Modifier,
    badge: Int = 0,
    onLongClick: (() -> Unit)? = null,
    contentDescription: String? = null,
    content: @Composable BoxScope.() -> Unit,
) {
    val shape = Ds.shape.large
    // With no onClick the caller's modifier passes through unchanged, so the tile gets no press
    // feedback. Otherwise the description falls back to label, and the long-click label is set
    // only when onLongClick exists.
    val interaction = if (onClick != null) {
        modifier.dsPressable(
            onClick = onClick, shape = shape, contentDescription = contentDescription ?: label, pressedScale = 0.985f,
            onLongClick = onLongClick, onLongClickLabel = if (onLongClick != null) "More options" else null,
        )
    } else modifier
    // The background is drawn before padding, so it fills the whole shape and the padding only
    // insets the content. Merged semantics make the tile read as one node with the same label
    // fallback.
    val bg = Ds.surface.cell(badge)
    Box(
        interaction
            .background(bg, shape)
            .clip(shape)
            .semantics(mergeDescendants = true) { this.contentDescription = contentDescription ?: label }
            .padding(Ds.space.m),
        content = content,
    )
}

/**
 * DsActionTile — round action slot: icon in a min-touch cell with an optional
 * count badge and a caption below. [enabled] dims the icon and caption,
 * [selected] adds a violet border, [danger] tints the icon with the bad color.
 */
@Composable
fun DsActionTile(
    icon: ImageVector,
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    badgeCount: Int = 0,
    accent: Color = Violet,
    contentDescription: String = label,
    enabled: Boolean = true,
    selected: Boolean = false,
    danger: Boolean = false,
) {
    val shape = Ds.shape.medium
    // Danger overrides any accent, and a disabled tile later overrides both with TextDim.
    val tint = if (danger) Bad else accent
    Column(
        modifier = modifier
            .dsPressable(
                onClick = onClick, enabled = enabled, shape = shape,
                pressedScale = 0.97f, contentDescription = contentDescription,
            )
            .semantics(mergeDescendants = true) {
                this.contentDescription = contentDescription
                // Exposes the selected state to accessibility services, matching the border drawn
                // on the icon cell.
                this.selected = selected
                role = Role.Button
            }
            .padding(vertical = Ds.space.xs),
        verticalArrangement = Arrangement.spacedBy(Ds.space.xs),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // icon centred in its min-touch cell
        val cell = Modifier
            .size(Ds.size.minTouch)
            .background(Ds.surface.cell(1), shape)
        // The border wraps only the icon cell, not the whole column, and it is always Violet even
        // when accent differs.
        Box(
            modifier = if (selected) cell.border(Ds.border.strong, Violet, shape) else cell,
            contentAlignment = Alignment.Center,
        ) {
            // The icon has no description of its own because the merged column semantics already
            // carry contentDescription.
            DsIcon(icon, contentDescription = null, tint = if (enabled) tint else TextDim)
            // Counts of zero or below show no badge; counts above 99 are capped, so 150 renders
            // "99+" while 42 renders "42".
            if (badgeCount > 0) {
                DsBadge(
                    Modifier.align(Alignment.TopEnd),
                    if (badgeCount > 99) "99+" else "$badgeCount",
                )
            }
        }
        // The caption dims along with the icon when disabled and wraps to at most two centred
        // lines.
        Text(
            label,
            modifier = Modifier.padding(horizontal = Ds.space.hair),
            color = if (enabled) TextLo else TextDim,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = Ds.type.caption2,
        )
    }
}
