/*
 * Draws the placeholder states of a screen and a segmented picker: an empty-state panel that fades
 * in, a tab-like segmented control with a sliding thumb, and skeleton bars and rows shown while
 * content loads. Colors come from Look.p and the text colors, while spacing, shapes, type and
 * motion come from Ds tokens. Each composable keeps its own remembered animation state and shares
 * none with the others.
 */
@file:JvmName("DsClarityStatesKt")

package `fun`.harshit.core.ds

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times

@Composable
fun DsEmptyState(title: String, modifier: Modifier = Modifier, description: String? = null, icon: ImageVector = if (dsPhosphorIcons()) DsPhosphor.tray.regular else DsIcons.info, actionLabel: String? = null, onAction: (() -> Unit)? = null) {
    val reduce = LocalSkipEntrance.current
    // Starting from the skip flag means that, when it is true, the first composition already
    // targets 1f, so animateFloatAsState starts there and no fade runs.
    var shown by remember { mutableStateOf(reduce) }
    // LaunchedEffect(Unit) runs once when the panel enters composition, flipping the target to 1f
    // so alpha animates from 0 to 1; recompositions do not restart it.
    LaunchedEffect(Unit) { shown = true }
    val alpha by animateFloatAsState(if (shown) 1f else 0f, animationSpec = Ds.motion.fadeIn(), label = "ds-empty")
    // Alpha is read inside the graphicsLayer lambda, so each animation frame only redraws the
    // layer and does not recompose the column.
    Column(modifier = modifier.fillMaxWidth().padding(Ds.space.xl).graphicsLayer { this.alpha = alpha }, verticalArrangement = Arrangement.spacedBy(Ds.space.s), horizontalAlignment = Alignment.CenterHorizontally) {
        DsIcon(icon, null, tint = textLo, size = 56.dp)
        Text(text = title, modifier = Modifier.padding(top = Ds.space.s), color = textHi, textAlign = TextAlign.Center, style = Ds.type.title2)
        if (description != null) Text(text = description, modifier = Modifier.widthIn(max = 280.dp), color = textLo, textAlign = TextAlign.Center, style = Ds.type.subhead)
        // The button appears only when both the label and the callback are given; either one alone
        // shows nothing.
        if (actionLabel != null && onAction != null) DsButton(text = actionLabel, onClick = onAction, modifier = Modifier.padding(top = Ds.space.m), style = DsButtonStyle.Tonal)
    }
}

/**
 * Shows options as equal-width tabs over a pill track, with a thumb that springs to the selected
 * index; taps report the index through onSelect and leave the selection to the caller.
 */
@Composable
fun DsSegmentedControl(options: List<String>, selected: Int, onSelect: (Int) -> Unit, modifier: Modifier = Modifier) {
    val view = LocalView.current
    // Clamping to at least 1 keeps segW from dividing by zero on an empty list and gives coerceIn
    // below a valid range.
    val n = options.size.coerceAtLeast(1)
    val track = Look.p.raisedHigh
    val thumb = if (Look.p.dark) Ds.surface.cell(2) else cardBg
    BoxWithConstraints(modifier.fillMaxWidth().heightIn(min = 40.dp)) {
        val pad = 2.dp
        // For example, 300dp of width with 3 options gives (300 - 4) / 3 ≈ 98.7dp per segment.
        val segW = (maxWidth - pad * 2) / n
        // An out-of-range selected index is clamped so the thumb stays on the track; index 2 at
        // 98.7dp gives thumbX ≈ 197.3dp, and the offset adds pad to reach ≈ 199.3dp.
        val thumbX by animateDpAsState(selected.coerceIn(0, n - 1) * segW, Ds.motion.springStandard(), label = "ds-seg-thumb")
        Box(Modifier.align(Alignment.Center).fillMaxWidth().height(32.dp).background(track, Ds.shape.pill)) {
            Box(Modifier.offset(x = thumbX + pad).padding(vertical = pad).width(segW).height(32.dp - pad * 2).shadow(pad, Ds.shape.pill).background(thumb, Ds.shape.pill))
        }
        // The same horizontal padding as the thumb makes each weight(1f) cell exactly segW wide,
        // so the labels line up over the thumb drawn beneath them.
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = pad)) {
            options.forEachIndexed { i, label ->
                val on = i == selected
                // The ripple is switched off because the moving thumb is the visual feedback,
                // while Role.Tab and the selected flag describe each cell to accessibility
                // services.
                Box(modifier = Modifier.weight(1f).heightIn(min = 40.dp).clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, role = Role.Tab) {
                    // The tick fires only when the tapped segment changes, but onSelect is still
                    // called for a tap on the current one.
                    if (!on) {
                        DsHaptic.segmentTick(view)
                    }
                    onSelect(i)
                }.semantics { this.selected = on }, contentAlignment = Alignment.Center) { Text(text = label, color = if (on) textHi else textLo, fontWeight = if (on) FontWeight.SemiBold else null, textAlign = TextAlign.Center, maxLines = 1, style = Ds.type.footnote) }
            }
        }
    }
}

/** A placeholder bar one line of text tall ([height]), [width] a fraction of the row. */
@Composable
fun DsSkeletonText(width: Float = 1f, height: TextUnit = 16.sp, modifier: Modifier = Modifier) {
    // Converting sp through the current density lets the bar height follow the user's font scale,
    // the way real text would.
    val h = with(LocalDensity.current) { height.toDp() }
    Box(modifier = modifier.fillMaxWidth(width).height(h).background(Look.p.raisedHigh, Ds.shape.small))
}

/** A full-width placeholder block [height] tall. */
@Composable
fun DsSkeletonBlock(height: Dp, modifier: Modifier = Modifier) {
    Box(modifier = modifier.fillMaxWidth().height(height).background(Look.p.raisedHigh, Ds.shape.small))
}

/**
 * Lists rows placeholders of an optional round avatar with two bars, pulsing in unison and
 * announced to accessibility as a single "Loading" node.
 */
@Composable
fun DsSkeleton(modifier: Modifier = Modifier, rows: Int = 4, showAvatar: Boolean = true, animated: Boolean = true) {
    val calm = Ds.motion.calm
    // Pulsing alpha; left out when motion is calm
    val pulse = if (animated && !calm) rememberInfiniteTransition("ds-skel").animateFloat(1f, 0.6f, infiniteRepeatable(tween(1200, easing = Ds.motion.easing), RepeatMode.Reverse), label = "a") else null
    val bar = Look.p.raisedHigh
    // clearAndSetSemantics drops the empty boxes' semantics so screen readers hear only "Loading".
    Column(modifier = modifier.fillMaxWidth().clearAndSetSemantics { contentDescription = "Loading" }.graphicsLayer { alpha = pulse?.value ?: 1f }) {
        repeat(rows) { i ->
            Row(modifier = Modifier.fillMaxWidth().heightIn(min = Ds.layout.rowTwoLine).padding(horizontal = Ds.space.l, vertical = Ds.space.s), verticalAlignment = Alignment.CenterVertically) {
                if (showAvatar) Box(modifier = Modifier.size(Ds.layout.avatarList).background(bar, CircleShape))
                Column(modifier = Modifier.weight(1f).padding(start = if (showAvatar) Ds.space.m else 0.dp), verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
                    Box(modifier = Modifier.fillMaxWidth(0.6f).height(Ds.space.xs + Ds.space.m).background(bar, Ds.shape.small))
                    // Even rows get a 90% second bar and odd rows 75%, so the list does not look
                    // like one repeated block.
                    Box(modifier = Modifier.fillMaxWidth(if (i % 2 == 0) 0.9f else 0.75f).height(Ds.space.m).background(bar, Ds.shape.small))
                } } } }
}
