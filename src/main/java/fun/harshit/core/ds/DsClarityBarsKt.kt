/*
 * Builds the screen chrome: a back button, a scaffold whose large title collapses into an inline
 * bar as content scrolls, a fixed navigation bar and a bottom tab bar. In the scaffold, a
 * nested-scroll connection adds up scrolled distance in one shared float state. The large title's
 * layer, the bar's background and hairline, and the inline title's fade all read that value.
 * Content is told how far down to start through the padding it receives. The tab bar renders at
 * most five items, either edge to edge or as a centred floating pill.
 */
@file:JvmName("DsClarityBarsKt")

package `fun`.harshit.core.ds

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlin.math.max

/**
 * Renders a pill-shaped back control with a caret icon and an optional short label. The clip comes
 * before clickable, so the press feedback stays inside the pill.
 */
@Composable
fun DsBackButton(
    onBack: () -> Unit,
    label: String? = null,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .heightIn(min = Ds.layout.barInline)
            .widthIn(min = Ds.size.minTouch)
            .clip(Ds.shape.pill)
            .clickable(onClickLabel = "Back", role = Role.Button, onClick = onBack)
            .padding(horizontal = Ds.space.s),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon only gets the "Back" description when there is no label; with a label, the
        // text's own description is announced instead.
        DsIcon(
            if (dsPhosphorIcons()) DsPhosphor.caretLeft.regular else DsIcons.Back,
            if (label == null) "Back" else null,
            tint = violet,
        )
        // Example: "Settings" (8 characters) is shown as is, but "Notifications" (13) shows
        // "Back". The spoken description still says "Back to Notifications".
        if (label != null) {
            // Long labels fall back to the generic "Back" to keep the bar compact.
            Text(
                text = if (label.length <= 12) label else "Back",
                modifier = Modifier
                    .padding(start = Ds.space.xs)
                    .semantics { contentDescription = "Back to $label" },
                color = violet,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = Ds.type.bodyL,
            )
        }
    }
}

/**
 * Draws content first, then the large title, then the inline bar on top. The scroll offset drives
 * the hand-off between the two titles.
 */
@Composable
fun DsLargeTitleScaffold(
    title: String,
    modifier: Modifier = Modifier,
    onBack: (() -> Unit)? = null,
    backLabel: String? = null,
    actions: @Composable RowScope.() -> Unit = {},
    accessory: (@Composable () -> Unit)? = null,
    statusBarPadding: Boolean = true,
    content: @Composable (PaddingValues) -> Unit,
) {
    val density = LocalDensity.current
    // When stacked is true, no large title is drawn, content starts right under the bar, and the
    // inline bar stays fully opaque with its title visible.
    val stacked = ClarityType.stackAt(LocalConfiguration.current.fontScale)
    val collapseDistance = with(density) { 56.dp.toPx() }

    // Kept as a state object rather than a delegate, so the layer and draw lambdas read floatValue
    // themselves. Scrolling then updates drawing without recomposing this function.
    val offset = remember { mutableFloatStateOf(0f) }
    // Read during composition to compute contentTop, so a change in the measured title height
    // recomposes and moves the content.
    var largeTitleHeight by remember { mutableFloatStateOf(0f) }
    // Tracks how far the content has scrolled, without consuming any of it.
    val connection = remember {
        object : NestedScrollConnection {
            override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
                // Scrolling the list forward reports a negative consumed.y, which raises the
                // offset. For example, consumed.y = -30 adds 30, and a later +30 takes it back.
                // The offset is floored at 0 so overscroll cannot push it negative.
                offset.floatValue = (offset.floatValue - consumed.y).coerceAtLeast(0f)
                return Offset.Zero
            }
        }
    }

    val topInset = if (statusBarPadding) {
        with(LocalDensity.current) { WindowInsets.statusBars.getTop(this).toDp() }
    } else {
        0.dp
    }
    val barInline = Ds.layout.barInline
    val margin = Ds.layout.margin()
    val pageColor = Ds.surface.page(LocalDsSurfaceLevel.current)
    val barBottom = topInset + barInline
    // Example with a 24dp inset, a 44dp bar and a 60dp measured title: content starts at 128dp. On
    // the first frame the title height is still 0, so content starts at 68dp until it is measured.
    val contentTop = barBottom + if (stacked) 0.dp else with(density) { largeTitleHeight.toDp() }

    Box(modifier.fillMaxSize().background(pageColor)) {
        // The connection sits on a wrapper around the content, so scrolls inside the content pass
        // through onPostScroll.
        Box(Modifier.fillMaxSize().nestedScroll(connection)) {
            content(PaddingValues(top = contentTop))
        }

        if (!stacked) {
            // Positioned just under the bar. onSizeChanged records the height that feeds both
            // contentTop and the translation cap.
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(top = barBottom)
                    .onSizeChanged { largeTitleHeight = it.height.toFloat() }
                    .graphicsLayer {
                        // The title slides up by the offset until it has moved its own height plus
                        // the collapse distance, then stops. For example, with 120px height and
                        // 168px distance, an offset of 500 gives -288px.
                        translationY = -offset.floatValue.coerceAtMost(largeTitleHeight + collapseDistance)
                        alpha = DsTitleMath.largeAlpha(offset.floatValue, collapseDistance)
                    }
                    .padding(horizontal = margin)
                    .padding(bottom = Ds.space.s),
            ) {
                Text(
                    text = title,
                    modifier = Modifier.semantics { heading() },
                    color = textHi,
                    style = Ds.type.largeTitle,
                )
                if (accessory != null) {
                    Box(Modifier.padding(top = Ds.space.s)) {
                        accessory()
                    }
                }
            }
        }

        val lineColor = line
        Box(
            Modifier
                .fillMaxWidth()
                .drawBehind {
                    // Stacked bars always use full opacity. Otherwise the background and hairline
                    // fade in by the fraction computed from the offset and the collapse distance.
                    val fraction = if (stacked) 1f else DsTitleMath.fraction(offset.floatValue, collapseDistance)
                    drawRect(pageColor.copy(alpha = 0.88f * fraction))
                    // The stroke is at least one pixel. 0.5dp is 0.75px at density 1.5, so it
                    // becomes 1px; at density 3 it is 1.5px.
                    val strokeWidth = max(1f, 0.5.dp.toPx())
                    val color = lineColor.copy(alpha = fraction)
                    // Centring the stroke half its width above the bottom edge keeps the whole
                    // line inside the box's bounds.
                    val half = strokeWidth / 2f
                    drawLine(
                        color = color,
                        start = Offset(0f, size.height - half),
                        end = Offset(size.width, size.height - half),
                        strokeWidth = strokeWidth,
                    )
                }
                .padding(top = topInset)
                .heightIn(min = barInline),
        ) {
            if (onBack != null) {
                DsBackButton(onBack, backLabel, Modifier.align(Alignment.CenterStart))
            }
            // 96dp of padding on each side reserves room for the back button and actions, so the
            // centred title ellipsizes instead of overlapping them.
            Text(
                text = title,
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(horizontal = 96.dp)
                    .graphicsLayer {
                        // Outside the stacked mode, the inline title's alpha rises as the large
                        // title fades, following DsTitleMath.inlineAlpha.
                        alpha = if (stacked) 1f else DsTitleMath.inlineAlpha(offset.floatValue, collapseDistance)
                    }
                    .then(
                        // The large title is the heading unless it is stacked away; hide the inline copy then.
                        if (stacked) Modifier.semantics { heading() }
                        else Modifier.clearAndSetSemantics { }
                    ),
                color = textHi,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = Ds.type.headline,
            )
            Row(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = Ds.space.xs),
                verticalAlignment = Alignment.CenterVertically,
                content = actions,
            )
        }
    }
}

/**
 * A fixed bar with the same three-slot layout as the scaffold's inline bar. It has no scroll
 * behaviour and no status bar padding, and its title is always the heading.
 */
@Composable
fun DsNavBar(
    title: String,
    modifier: Modifier = Modifier,
    onBack: (() -> Unit)? = null,
    backLabel: String? = null,
    actions: @Composable RowScope.() -> Unit = {},
) {
    Box(
        modifier
            .fillMaxWidth()
            .heightIn(min = Ds.layout.barInline),
    ) {
        if (onBack != null) {
            DsBackButton(onBack, backLabel, Modifier.align(Alignment.CenterStart))
        }
        Text(
            text = title,
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 96.dp)
                .semantics { heading() },
            color = textHi,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = Ds.type.headline,
        )
        Row(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = Ds.space.xs),
            verticalAlignment = Alignment.CenterVertically,
            content = actions,
        )
    }
}

/**
 * If selected is outside 0 to 4 or past the last shown item, no tab appears selected. The callback
 * receives indexes within the shown items only.
 */
@Composable
fun DsTabBar(
    items: List<DsTabItem>,
    selected: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
    floating: Boolean = false,
) {
    val view = LocalView.current
    // Clarity: max 5 bottom destinations.
    val shown = items.take(5)

    // One row builder serves both layouts; each caller supplies the outer modifier that sets
    // background, shape and width.
    val rowContent: @Composable (Modifier) -> Unit = { rowModifier ->
        Row(rowModifier.heightIn(min = Ds.layout.tabBar)) {
            shown.forEachIndexed { index, item ->
                val isSelected = index == selected
                // Each tab animates its own tint between violet and textLo when its selection
                // changes.
                val tint by animateColorAsState(
                    if (isSelected) violet else textLo,
                    Ds.motion.fadeIn(),
                    label = "ds-tab",
                )
                // Remembered per tab position. Passing indication = null removes the visual press
                // feedback.
                val interaction = remember { MutableInteractionSource() }
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .heightIn(min = Ds.layout.tabBar)
                        .selectable(
                            selected = isSelected,
                            interactionSource = interaction,
                            indication = null,
                            role = Role.Tab,
                            onClick = {
                                if (!isSelected) {
                                    // The haptic tick only fires when switching tabs. onSelect
                                    // still runs when the current tab is tapped again, so callers
                                    // can react to a re-tap.
                                    DsHaptic.segmentTick(view)
                                }
                                onSelect(index)
                            },
                        )
                        .padding(horizontal = Ds.space.xs, vertical = Ds.space.xs),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Box {
                        DsIcon(
                            if (isSelected) item.selectedIcon else item.icon,
                            item.contentDescription,
                            tint = tint,
                        )
                        // Counts of 0 or below show no badge. For example, 7 shows "7" and 150
                        // shows "99+".
                        if (item.badge > 0) {
                            DsBadge(
                                Modifier
                                    .align(Alignment.TopEnd)
                                    .graphicsLayer {
                                        // The translation moves the badge past the icon's
                                        // top-right corner without changing the icon's layout
                                        // size.
                                        translationX = 10.dp.toPx()
                                        translationY = -4.dp.toPx()
                                    },
                                if (item.badge > 99) "99+" else item.badge.toString(),
                                bad,
                            )
                        }
                    }
                    Text(
                        text = item.label,
                        color = tint,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = Ds.type.caption2,
                    )
                }
            }
        }
    }

    // Non-floating: the caller's modifier goes straight onto the row, which spans the full width
    // over the bar material and is padded above the navigation bar.
    if (!floating) {
        rowContent(
            modifier
                .fillMaxWidth()
                .dsMaterial(DsMaterial.Bar, edge = false)
                .navigationBarsPadding(),
        )
    } else {
        // Floating: the caller's modifier and the insets go on an outer box. The pill inside is
        // centred and capped at 480dp wide, with elevation, a pill clip and a cell background.
        Box(
            modifier = modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = Ds.layout.margin(), vertical = Ds.space.s),
            contentAlignment = Alignment.Center,
        ) {
            rowContent(
                Modifier
                    .widthIn(max = 480.dp)
                    .fillMaxWidth()
                    .dsElevation(2, Ds.shape.pill)
                    .clip(Ds.shape.pill)
                    .background(Ds.surface.cell(1)),
            )
        }
    }
}
