package `fun`.harshit.core.ds

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import kotlin.math.max

// ─── Grouped / inset "bands" ────
//
// A rounded inset container in the level's `cell` surface that stacks its rows, hairline dividers
// between the rows (inset per row), a section header above and an optional footer below.
//
// This file holds the grouped content set:
//  - DsGroupRow      — one band row = leading + title/subtitle + value + trailing or chevron.
//  - DsToggle        — animated track + spring-animated thumb offset + haptic on toggle.
//  - DsToggleRow     — the toggle-in-a-row pattern (a grouped row with a DsToggle trailing).
//  - DsLeadingTile   — a rounded-`small` colored square holding the glyph in white.
//  - DsPickerRow     — a grouped row with a value label + chevron.
//  - DsInsetGroup    — the band itself.

/**
 * A group header: muted section-header text, inset by `Ds.space.l` and sitting
 * `Ds.layout.headerGap` above the band. Marked as a heading for accessibility.
 */
@Composable
fun DsGroupHeader(
    text: String,
    modifier: Modifier = Modifier,
    uppercase: Boolean = false,
) {
    // This only changes the displayed text; callers still pass the text in its natural case.
    val shown = if (uppercase) text.uppercase() else text
    Text(
        text = shown,
        modifier = modifier
            .fillMaxWidth()
            .padding(
                start = Ds.space.l,
                end = Ds.space.l,
                bottom = Ds.layout.headerGap,
            )
            .semantics { heading() },
        color = textLo,
        style = Ds.type.sectionHeader,
    )
}

/**
 * A group footer: muted footnote text, `Ds.layout.headerGap` below the band, with the same
 * `Ds.space.l` horizontal inset as the header.
 */
@Composable
fun DsGroupFooter(
    text: String,
    modifier: Modifier = Modifier,
) {
    Text(
        text,
        color = textLo,
        style = Ds.type.footnote,
        modifier = modifier.fillMaxWidth().padding(start = Ds.space.l, top = Ds.layout.headerGap, end = Ds.space.l),
    )
}

/**
 * The inset band: an optional [header], a rounded `cell` surface that stacks the child rows with
 * hairline dividers between them, and an optional [footer].
 *
 * Each child row is placed by a custom [Layout]; rows marked with [dsGroupRow] carry their own
 * divider start inset and separator flag. The layout records where the dividers go and the band
 * draws them in a `drawBehind`. The last row gets no divider.
 */
@Composable
fun DsInsetGroup(
    modifier: Modifier = Modifier,
    header: String? = null,
    footer: String? = null,
    /** Horizontal margin around the band, its header and its footer. */
    margin: Dp = Ds.layout.margin(),
    content: @Composable () -> Unit,
) {
    val levelNow = LocalDsSurfaceLevel.current
    val cell = Ds.surface.cell(levelNow)
    // Read during composition because the drawBehind lambda runs in the draw phase, where theme
    // values are not read.
    val lineColor = line
    // The measure pass writes the divider offsets + insets here and ticks only when they change;
    // the draw pass reads them.
    val sep = remember { SepHolder() }
    val defaultInset = Ds.space.l
    Column(modifier.fillMaxWidth().padding(horizontal = margin)) {
        // The header and footer sit inside the padded column, so they share the band's horizontal
        // margin.
        if (header != null) DsGroupHeader(header)
        val band = Modifier.fillMaxWidth().clip(Ds.cshape.large)
            .background(cell)
            .drawBehind {
                sep.tick // read the tick so this block re-runs when the dividers change
                // The stroke is at least one pixel. At density 1 half a dp is 0.5 px, which rounds
                // up to 1; at density 3 it is 1.5 px.
                val stroke = max(1f, 0.5.dp.toPx())
                val rtl = layoutDirection == LayoutDirection.Rtl
                val ys = sep.ys
                val insets = sep.insets
                for (i in ys.indices) {
                    val inset = insets[i]
                    // The inset sits on the leading side.
                    val startX = if (rtl) 0f else inset
                    // For example, with width 300 and inset 48, LTR draws from 48 to 300 and RTL
                    // draws from 0 to 252.
                    val endX = if (rtl) size.width - inset else size.width
                    // A drawn line is centred on its y, so shifting up by half the stroke keeps
                    // the whole hairline inside the upper row and clear of the next row.
                    val y = ys[i] - stroke / 2f
                    drawLine(lineColor, Offset(startX, y), Offset(endX, y), stroke)
                }
            }
        // The policy is kept across recompositions and captures defaultInset, so it is rebuilt
        // only when that inset or the holder changes.
        val measure = remember(defaultInset, sep) {
            MeasurePolicy { measurables, constraints ->
                val w = constraints.maxWidth
                // Every row is forced to the band's exact width and may be as tall as it likes.
                // The band's height is then the plain sum of the row heights.
                val childC = Constraints(minWidth = w, maxWidth = w, minHeight = 0, maxHeight = Constraints.Infinity)
                val placeables = measurables.map { it.measure(childC) }
                val total = placeables.sumOf { it.height }
                // Dividers only BETWEEN rows, each inset to its row's start (per-row inset or the default) —
                // collected to the holder, compared against the last values (write only on CHANGE).
                val newYs = ArrayList<Float>()
                val newInsets = ArrayList<Float>()
                var y = 0
                placeables.forEachIndexed { i, p ->
                    val rowData = measurables[i].parentData as? DsGroupRowData
                    y += p.height
                    // A row without dsGroupRow data (null) still gets a divider. Only an explicit
                    // separator = false suppresses it. The last row never gets one, so zero or one
                    // rows give empty arrays and nothing is drawn.
                    if (i < placeables.size - 1 && (rowData?.separator != false)) {
                        newYs += y.toFloat()
                        // Dp is converted to px here, in the measure scope, so the draw pass only
                        // deals in pixels.
                        newInsets += (rowData?.insetStart ?: defaultInset).toPx()
                    }
                }
                val ysArr = newYs.toFloatArray()
                val insetsArr = newInsets.toFloatArray()
                // Content comparison, not identity. The arrays are rebuilt on every measure, so an
                // identity check would bump the tick and redraw each pass.
                if (!ysArr.contentEquals(sep.ys) || !insetsArr.contentEquals(sep.insets)) {
                    sep.ys = ysArr
                    sep.insets = insetsArr
                    sep.tick++ // invalidates the draw block → re-draws the current dividers
                }
                // Stack the rows top to bottom.
                layout(w, total) {
                    var ty = 0
                    placeables.forEach { p -> p.place(0, ty); ty += p.height }
                }
            }
        }
        Layout(content = content, modifier = band, measurePolicy = measure)
        if (footer != null) DsGroupFooter(footer)
    }
}

/**
 * Leading tile for a grouped row: a continuous-cornered square filled with [tint], holding the
 * glyph in white.
 */
@Composable
fun DsLeadingTile(
    tile: ImageVector,
    modifier: Modifier = Modifier,
    color: Color = violet,
) {
    Box(
        modifier
            .size(Ds.layout.leadingTile)
            .clip(DsContinuousShape(Ds.radius.small))
            .background(color),
        contentAlignment = Alignment.Center,
    ) {
        // The glyph is sized Ds.space.xl − Ds.space.xs, which keeps it smaller than the tile with
        // a margin around it.
        DsIcon(tile, contentDescription = null, tint = Color.White, size = Ds.space.xl - Ds.space.xs)
    }
}

/**
 * The theme-forked "go deeper" chevron: the phosphor caret-right (regular) when the phosphor icon
 * pack is active, the default chevron otherwise.
 */
fun dsChevron(): ImageVector = if (dsPhosphorIcons()) DsPhosphor.caretRight.regular else DsIcons.chevronRight

/**
 * Marks a child row of a [DsInsetGroup] with its divider start inset and whether a divider follows
 * it. Apply to the ROOT of the row.
 */
fun Modifier.dsGroupRow(insetStart: Dp? = null, separator: Boolean = true): Modifier =
    this.then(DsGroupRowData(insetStart, separator))

/**
 * One grouped-band row: optional leading slot · title + optional subtitle · optional value label ·
 * optional trailing content, or a chevron when the row is tappable. `onClick` makes the whole row
 * a tap target with a press highlight.
 */
@Composable
fun DsGroupRow(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    leading: (@Composable () -> Unit)? = null,
    tag: String? = null,
    tagColor: Color = textLo,
    trailing: (@Composable () -> Unit)? = null,
    /** Shows the chevron when there is no trailing content; only on tappable rows. */
    chevron: Boolean = false,
    onClick: (() -> Unit)? = null,
    enabled: Boolean = true,
    /** Draws the title in the `bad` color. */
    destructive: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
) {
    // This source is shared between the clickable and GroupRowContent, so presses drive the row's
    // own highlight. The default indication is turned off to avoid drawing a second one.
    val interactionSource = remember { MutableInteractionSource() }
    GroupRowContent(
        modifier = modifier.then(
            if (onClick != null) {
                Modifier.clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    enabled = enabled,
                    role = Role.Button,
                    onClick = onClick,
                )
            } else {
                Modifier
            },
        ),
        interactionSource = interactionSource,
        clickable = onClick != null,
        title = title,
        subtitle = subtitle,
        leading = leading,
        tag = tag,
        tagColor = tagColor,
        trailing = trailing,
        chevron = chevron && onClick != null,
        enabled = enabled,
        destructive = destructive,
        maxLines = maxLines,
    )
}

/**
 * Picker/navigation row: label + selected value (in violet) + chevron, wrapping [DsGroupRow]. The
 * whole row is the tap target.
 */
@Composable
fun DsPickerRow(
    title: String,
    value: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    leading: @Composable (() -> Unit)? = null,
    enabled: Boolean = true,
) {
    DsGroupRow(
        title = title,
        modifier = modifier,
        leading = leading,
        tag = value,
        tagColor = violet,
        chevron = true,
        onClick = onClick,
        enabled = enabled,
    )
}

/**
 * Standalone toggle: animated track (on → `ok`, off → `raisedHigh`) with a hairline border when
 * off, and a white knob whose offset springs between the two ends. When [onCheckedChange] is set
 * the toggle gets a min-touch target, switch semantics and a haptic on toggle; otherwise it is
 * visual only.
 */
@Composable
fun DsToggle(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    val view = LocalView.current
    val trackColor by animateColorAsState(
        targetValue = if (checked) {
            ok
        } else {
            Look.p.raisedHigh
        },
        animationSpec = Ds.motion.fadeIn(),
        label = "ds-toggle-track",
    )
    // The 51 dp track minus 2 dp padding on each side leaves 47 dp. The 27 dp knob can therefore
    // travel 47 − 27 = 20 dp, and 31 − 4 = 27 fits it exactly in height.
    val knobX by animateDpAsState(
        targetValue = if (checked) 20.dp else 0.dp,
        animationSpec = Ds.motion.springPress(),
        label = "ds-toggle-thumb",
    )

    // The touch target is grown on the outer box only. The 51 × 31 track keeps its size and is
    // centred inside it.
    val ins = if (onCheckedChange != null) {
        modifier.sizeIn(minWidth = Ds.size.minTouch, minHeight = Ds.size.minTouch).toggleable(
            value = checked,
            enabled = enabled,
            role = Role.Switch,
            onValueChange = {
                DsHaptic.toggle(view, it)
                onCheckedChange(it)
            },
        )
    } else {
        modifier
    }

    // The track is a 51 × 31 pill; the knob is inset 2 and travels 20.
    Box(ins, contentAlignment = Alignment.Center) {
        Box(
            Modifier
                .size(51.dp, 31.dp)
                .clip(Ds.shape.pill)
                .background(trackColor)
                .border(
                    Ds.border.hair,
                    if (checked) Color.Unspecified else Look.p.outline,
                    Ds.shape.pill,
                )
                .padding(2.dp),
        ) {
            Box(
                Modifier
                    .offset(x = knobX, y = 0.dp)
                    .size(27.dp)
                    .shadow(2.dp, CircleShape)
                    .background(
                        color = if (enabled) Color.White else Color.White.copy(alpha = 0.6f),
                        shape = CircleShape,
                    ),
            )
        }
    }
}

/**
 * The grouped toggle row: the whole row toggles (switch semantics + haptic), and the trailing
 * [DsToggle] is visual only.
 */
@Composable
fun DsToggleRow(
    title: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    leading: @Composable (() -> Unit)? = null,
    enabled: Boolean = true,
) {
    val view = LocalView.current
    val interactionSource = remember { MutableInteractionSource() }
    // The row owns the toggle semantics and the haptic. The trailing DsToggle gets a null
    // callback, so it adds no second switch node or tap target.
    GroupRowContent(
        modifier = modifier.then(
            Modifier.toggleable(
                value = checked,
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled,
                role = Role.Switch,
                onValueChange = {
                    DsHaptic.toggle(view, it)
                    onCheckedChange(it)
                },
            ),
        ),
        interactionSource = interactionSource,
        clickable = true,
        title = title,
        subtitle = subtitle,
        leading = leading,
        tag = null,
        tagColor = textLo,
        trailing = { DsToggle(checked, null, enabled = enabled) },
        chevron = false,
        enabled = enabled,
        destructive = false,
    )
}

/**
 * The grouped-row content shared by [DsGroupRow] and [DsToggleRow]: a press highlight that fades in
 * `raisedHigh` while a tappable, enabled row is pressed, then the leading slot, the title/subtitle
 * column, the value label and the trailing content or chevron.
 */
@Composable
private fun GroupRowContent(
    modifier: Modifier,
    interactionSource: MutableInteractionSource,
    clickable: Boolean,
    title: String,
    subtitle: String?,
    leading: (@Composable () -> Unit)?,
    tag: String?,
    tagColor: Color,
    trailing: (@Composable () -> Unit)?,
    chevron: Boolean,
    enabled: Boolean,
    destructive: Boolean,
    maxLines: Int = Int.MAX_VALUE,
) {
    val pressed by interactionSource.collectIsPressedAsState()
    val raisedHigh = Look.p.raisedHigh
    // The resting target is raisedHigh at zero alpha rather than a transparent black. That way the
    // fade only changes alpha and does not tint toward black on the way out.
    val pressColor by animateColorAsState(
        targetValue = if (pressed && enabled && clickable) raisedHigh else raisedHigh.copy(alpha = 0f),
        animationSpec = if (pressed) Ds.motion.fadeOut() else Ds.motion.fadeIn(),
        label = "ds-group-row",
    )
    // Destructive wins over disabled: a disabled destructive row still draws in the bad color.
    val titleColor = if (destructive) bad else if (enabled) textHi else textLo
    // Rows with a leading slot start their divider after it.
    val inset = if (leading != null) Ds.layout.rowInsetStart(Ds.space.l, true) else null
    // dsGroupRow goes on this Row, the root of every grouped row, so DsInsetGroup can read its
    // divider inset. The press fill is drawn before heightIn and padding so it covers the full
    // row, padding included.
    Row(
        modifier
            .dsGroupRow(insetStart = inset)
            .fillMaxWidth()
            .drawBehind { drawRect(pressColor) }
            .heightIn(min = if (subtitle != null) Ds.layout.rowTwoLine else Ds.layout.rowOneLine)
            .padding(horizontal = Ds.space.l, vertical = Ds.space.s),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (leading != null) {
            Box(Modifier.padding(end = Ds.space.m)) { leading() }
        }
        // The weighted column takes the leftover width, so the tag and the trailing content keep
        // their natural size and long titles ellipsize instead.
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.Center) {
            Text(
                title,
                color = titleColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = maxLines,
                style = Ds.type.bodyL,
            )
            if (subtitle != null) {
                Text(
                    subtitle,
                    color = textLo,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = maxLines,
                    style = Ds.type.subhead,
                )
            }
        }
        if (tag != null) {
            Text(tag, modifier = Modifier.padding(start = Ds.space.m), color = tagColor, style = Ds.type.bodyL)
        }
        if (trailing != null) {
            Box(Modifier.padding(start = Ds.space.m)) { trailing() }
        } else if (chevron) {
            DsIcon(dsChevron(), null, Modifier.padding(start = Ds.space.s), textLo, Ds.space.hair + Ds.space.m)
        }
    }
}

/** Whether the active look uses the phosphor icon pack. */
fun dsPhosphorIcons(): Boolean = Look.p.fx.icons == "phosphor"
