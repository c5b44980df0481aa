package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsBadge
import `fun`.harshit.core.ds.DsGlyph
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.LocalEntranceKey
import `fun`.harshit.core.ds.caption1
import `fun`.harshit.core.ds.caption2
import `fun`.harshit.core.ds.dsEnterOnce
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.line
import `fun`.harshit.core.ds.rememberGrow
import `fun`.harshit.core.ds.surface
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.data.AppInfo

/**
 * The Home's reusable vocabulary. Every piece is a thin wrapper over the `ds` design system
 * — geometry from [Ds.size]/[Ds.space]/[Ds.shape], surfaces from the Clarity ladder.
 */

// ── Surface ────────────────────────────────────────────────────────────────────────────────────

/**
 * A plain Clarity surface card ([level] cell) with the large shape: filled with the cell colour
 * and clipped to the same shape.
 */
fun Modifier.h2Surface(level: Int = 0): Modifier {
    // The fill is drawn with the shape, and the clip applies to the content drawn after it, so
    // children cannot paint past the rounded corners.
    val shape = Ds.shape.large
    return this
        .background(Ds.surface.cell(level), shape)
        .clip(shape)
}

// ── App icon ───────────────────────────────────────────────────────────────────────────────────

/**
 * An app's icon bitmap at [size]. [variant] picks the mask: 1 a circle, 2 and 3 rounded corners
 * of 32% and 8% of [size], any other value a square; 0 leaves the icon unclipped. A [locked] icon
 * is dimmed and carries the lock mark in its centre.
 */
@Composable
fun H2AppIcon(
    info: AppInfo,
    size: Dp,
    locked: Boolean,
    variant: Int,
) {
    val shape = when (variant) {
        1 -> CircleShape
        // For a 48 dp icon this gives a 15.36 dp corner radius; variant 3 gives 3.84 dp.
        2 -> RoundedCornerShape(size * 0.32f)
        3 -> RoundedCornerShape(size * 0.08f)
        else -> RectangleShape
    }
    Box(contentAlignment = Alignment.Center) {
        val base = Modifier.size(size)
        Image(
            bitmap = info.icon,
            contentDescription = null,
            modifier = (if (variant != 0) base.clip(shape) else base)
                .alpha(if (locked) 0.28f else 1f),
        )
        if (locked) {
            // The lock is 40% of the icon, e.g. 19.2 dp on a 48 dp icon, and is drawn over the
            // dimmed bitmap.
            DsIcon(H2Icons.lock, null, tint = textHi, size = size * 0.4f)
        }
    }
}

// ── Icon tile (icon plate + optional caption) ──────────────────────────────────────────────────

/**
 * One icon tile: a `Ds.size.chipTouch`-square plate holding [icon], an optional pending-count
 * `DsBadge` over the plate's corner and, when [showLabel], a one-line [caption] below. The whole
 * tile is a single pressable node whose merged semantics carry [label].
 */
@Composable
fun H2IconTile(
    icon: ImageVector,
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    showLabel: Boolean = true,
    badgeCount: Int = 0,
    tint: Color = violet,
    caption: String = label,
) {
    val tileShape = Ds.shape.medium

    Column(
        modifier = modifier
            .dsPressable(
                onClick = onClick,
                shape = tileShape,
                label = label,
                pressedScale = 0.97f,
            )
            .semantics(mergeDescendants = true) { contentDescription = label },
        verticalArrangement = Arrangement.spacedBy(Ds.space.xs),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .size(Ds.size.chipTouch)
                .background(Ds.surface.cell(1), tileShape),
            contentAlignment = Alignment.Center,
        ) {
            if (showLabel) DsIcon(icon, null, tint = tint) else DsGlyph(icon, caption, Modifier.clearAndSetSemantics { }, tint)
            // Notification indicator: a DsBadge overlaying the plate's corner.
            if (badgeCount > 0) {
                DsBadge(
                    Modifier.align(Alignment.TopEnd),
                    if (badgeCount > 99) "99+" else badgeCount.toString(),
                )
            }
        }
        if (showLabel) {
            Text(
                caption,
                color = textLo,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = Ds.type.caption2,
            )
        }
    }
}

/** A pill-shaped chip: a small tinted icon beside one line of text. Not clickable. */
@Composable
fun H2Pill(
    icon: ImageVector,
    text: String,
    tint: Color = textLo,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .background(Ds.surface.cell(), Ds.shape.pill)
            .padding(horizontal = Ds.space.s, vertical = Ds.space.xs),
        horizontalArrangement = Arrangement.spacedBy(Ds.space.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is sized at twice the design system's dot size.
        DsIcon(icon, null, tint = tint, size = Ds.size.dot * 2)
        Text(text, color = textLo, maxLines = 1, style = Ds.type.caption1)
    }
}

/**
 * A circular progress ring with content in the middle. The stroke is 11% of the ring's
 * smaller side; the progress arc starts at the top and has round caps.
 *
 * @param progress 0..1 fill fraction (clamped).
 * @param size diameter of the ring including stroke.
 * @param color colour of the progress arc.
 * @param trackColor colour of the full-circle track behind it.
 */
@Composable
fun H2Ring(
    progress: Float,
    size: Dp,
    modifier: Modifier = Modifier,
    color: Color = violet,
    trackColor: Color = line,
    content: @Composable BoxScope.() -> Unit = {},
) {
    // Clamping before rememberGrow keeps the sweep within 0..360°, so an out-of-range progress
    // never draws past a full circle or backwards.
    val p by rememberGrow(progress.coerceIn(0f, 1f))
    Box(modifier = modifier.size(size), contentAlignment = Alignment.Center) {
        Canvas(Modifier.fillMaxSize()) {
            // A stroke is centred on its path, so the oval is inset by half the stroke on every
            // side to keep the ring inside the canvas. For a 100 px canvas: stroke 11, oval 89×89
            // at (5.5, 5.5), outer edge exactly at 100.
            val stroke = this.size.minDimension * 0.11f
            val padding = stroke / 2f
            val ovalSize = Size(this.size.width - stroke, this.size.height - stroke)
            val topLeft = Offset(padding, padding)
            drawArc(
                color = trackColor,
                startAngle = 0f,
                sweepAngle = 360f,
                useCenter = false,
                topLeft = topLeft,
                size = ovalSize,
                style = Stroke(width = stroke),
            )
            // With round caps even a zero sweep paints a dot of stroke width, so near-zero
            // progress draws no arc at all.
            if (p > 0.001f) {
                drawArc(
                    color = color,
                    startAngle = -90f,
                    sweepAngle = p * 360f,
                    useCenter = false,
                    topLeft = topLeft,
                    size = ovalSize,
                    style = Stroke(width = stroke, cap = StrokeCap.Round),
                )
            }
        }
        content()
    }
}

/**
 * The reusable dashboard card scaffold: an entering, optionally pressable Clarity surface with
 * [content] inside.
 *
 * @param index enter-stagger rank (45 ms per step, capped at 360 ms).
 * @param key entrance key of the card.
 * @param label screen-reader name of the card's content.
 * @param onClickLabel full action description for a11y; defaults to [label].
 * @param level depth-ladder cell for the surface (default 0).
 * @param merge merge the content tree into one semantics node labeled [label].
 * @param onLongClick supplying it adds a "Tile options" long press to a clickable card.
 */
@Composable
fun H2Tile(
    index: Int,
    key: String,
    label: String,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    onLongClick: (() -> Unit)? = null,
    onClickLabel: String? = null,
    level: Int = 0,
    merge: Boolean = true,
    content: @Composable BoxScope.() -> Unit,
) {
    // Every card's entrance key is given the "h2:" prefix before it is provided.
    CompositionLocalProvider(LocalEntranceKey provides "h2:$key") {
        // The stagger is 45 ms per index step and stops growing at 360 ms. Index 3 waits 135 ms;
        // index 8 and above all wait 360 ms.
        val base = modifier.dsEnterOnce(Ds.space.m, (index * 45L).coerceAtMost(360L), false)
        val clickable = if (onClick != null) {
            base.dsPressable(
                onClick = onClick,
                shape = Ds.shape.large,
                label = onClickLabel ?: label,
                pressedScale = 0.985f,
                onLongClick = onLongClick,
                onLongClickLabel = if (onLongClick != null) "Tile options" else null,
            )
        } else {
            base
        }

        // The surface is added after dsPressable, so the press shape and scale wrap the whole
        // filled card.
        val card = clickable.h2Surface(level)
        // With merge off, children keep their own semantics nodes, so inner controls stay
        // separately reachable.
        val cardWithSemantics = if (merge) {
            card.semantics(mergeDescendants = true) { contentDescription = label }
        } else {
            card
        }

        // Padding comes last, so it sits inside the surface and the pressable area still covers
        // the full card.
        Box(modifier = cardWithSemantics.padding(Ds.space.m)) {
            content()
        }
    }
}

// ── Primitives ─────────────────────────────────────────────────────────────────────────────────

/** The dashboard's resting tile height: two rows plus the space between them. */
@Composable
fun h2UnitHeight(): Dp = Ds.size.row * 2 + Ds.space.s
