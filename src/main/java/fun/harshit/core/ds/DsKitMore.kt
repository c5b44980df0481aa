package `fun`.harshit.core.ds

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.Crossfade
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// Kit pieces the design gallery shows, built from the components above them in the kit.

/** A multi-line text field showing [value] under [label]. */
@Composable
fun DsFieldMulti(label: String, value: String, modifier: Modifier = Modifier) {
    DsField(value, {}, modifier.fillMaxWidth(), label = label, minLines = 2)
}

/** A labelled picker of one of [options]; [selected] is null until something is picked. */
@Composable
fun DsSpinner(options: List<String>, selected: String?, label: String, onSelect: (String) -> Unit, modifier: Modifier = Modifier) {
    DsDropdown(label, selected ?: "", options, onSelect, modifier)
}

/** [items] as sliding segments: the thumb slides to the picked one. */
@Composable
fun DsSegmentedSlider(items: List<String>, selected: Int, onSelect: (Int) -> Unit, modifier: Modifier = Modifier) {
    DsSegmentedControl(items, selected, onSelect, modifier)
}

/** A slider over [range] with an optional [label] and its value written by [format]. */
@Composable
fun DsSlider(
    value: Float,
    onValueChange: (Float) -> Unit,
    range: ClosedFloatingPointRange<Float> = 0f..1f,
    modifier: Modifier = Modifier,
    steps: Int = 0,
    label: String? = null,
    format: (Float) -> String = { it.toString() },
) {
    DsSliderRow(label ?: "", value, onValueChange, format(value), modifier, range, steps)
}

/** A labelled bar of [value] out of [max], with the share written at the end. */
@Composable
fun DsProgressBar(label: String, value: Int, max: Int, modifier: Modifier = Modifier) {
    // A max of zero or less shows an empty bar instead of dividing by zero.
    val fraction = if (max > 0) (value.toFloat() / max).coerceIn(0f, 1f) else 0f
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Ds.space.xs)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(label, Modifier.weight(1f), color = textHi, style = Ds.type.secondary, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text("${(fraction * 100).toInt()}%", color = textLo, style = Ds.type.secondary.merge(dsTabular))
        }
        DsProgress(fraction)
    }
}

/** A ring filled to [fraction] (0..1) with [label] of it in the middle; [animated] grows it from zero. */
@Composable
fun DsGrowRing(
    fraction: Float,
    label: (Float) -> String,
    modifier: Modifier = Modifier,
    size: Dp = Ds.size.ringBig,
    animated: Boolean = true,
    color: Color = violet,
) {
    val target = fraction.coerceIn(0f, 1f)
    val grown by rememberGrow(target)
    val shown = if (animated) grown else target
    val track = line
    Box(modifier.size(size), contentAlignment = Alignment.Center) {
        Canvas(Modifier.fillMaxSize()) {
            val stroke = Stroke(width = this.size.minDimension * 0.1f, cap = StrokeCap.Round)
            val inset = stroke.width / 2
            val arcSize = androidx.compose.ui.geometry.Size(this.size.width - stroke.width, this.size.height - stroke.width)
            val topLeft = androidx.compose.ui.geometry.Offset(inset, inset)
            drawArc(track, 0f, 360f, false, topLeft, arcSize, style = stroke)
            drawArc(color, -90f, 360f * shown, false, topLeft, arcSize, style = stroke)
        }
        Text(label(shown), color = textHi, style = Ds.type.label.merge(dsTabular))
    }
}

/** [value] rolling to each new value, written by [format] in [style] and [color]. */
@Composable
fun DsRollingNumber(
    value: Int,
    modifier: Modifier = Modifier,
    format: (Int) -> String = { it.toString() },
    style: TextStyle = Ds.type.heading,
    color: Color = textHi,
) {
    DsRollNumber(value, modifier, style.merge(TextStyle(color = color)), format)
}

/** How many times in a row an item was recalled ([count]), with what that means ([label]). */
@Composable
fun DsRepetitionBadge(count: Int, label: String, modifier: Modifier = Modifier, color: Color = violet) {
    Row(
        modifier
            .background(color.copy(alpha = 0.16f), Ds.shape.pill)
            .padding(horizontal = Ds.space.m, vertical = Ds.space.xs),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Ds.space.xs),
    ) {
        Text("×$count", color = color, style = Ds.type.label.merge(dsTabular))
        Text(label, color = textHi, style = Ds.type.label, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/** [content] breathing in and out in scale; still under calm motion. */
@Composable
fun DsPulse(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    if (Ds.motion.calm) {
        Box(modifier) { content() }
        return
    }
    val scale by rememberInfiniteTransition(label = "dsPulse")
        .animateFloat(1f, 1.12f, Ds.motion.pulse(), label = "dsPulseScale")
    Box(modifier.graphicsLayer { scaleX = scale; scaleY = scale }) { content() }
}

/** A section header line. */
@Composable
fun DsHeader(text: String, modifier: Modifier = Modifier) {
    Text(text, modifier.fillMaxWidth().padding(vertical = Ds.space.xs), color = textHi, style = Ds.type.header)
}

/** A glass panel around [content]. */
@Composable
fun DsGlass(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    Column(modifier.fillMaxWidth().dsGlass().padding(Ds.space.m), content = content)
}

/** [placeholder] while [loading], cross-fading to [content] once loaded. */
@Composable
fun DsLoadingSwap(
    loading: Boolean,
    placeholder: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    Crossfade(loading, modifier, Ds.motion.effectDefault(), label = "dsLoadingSwap") { isLoading ->
        if (isLoading) placeholder() else content()
    }
}

/** [content] that opens the menu of [items] on a long press, after [onLongPress]. */
@Composable
fun DsLongPressMenu(
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    onLongPress: () -> Unit,
    items: List<DsMenuItem>,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    Box(
        modifier.dsPressable(
            onClick = {},
            onLongClick = { onLongPress(); onExpandedChange(true) },
            onLongClickLabel = "More options",
        )
    ) {
        content()
        DsMenuPopup(expanded, { onExpandedChange(false) }, items)
    }
}

/** [collapsed] while closed, morphing in place into [expanded] while [open]. */
@Composable
fun DsMorphContainer(
    open: Boolean,
    collapsed: @Composable () -> Unit,
    expanded: @Composable () -> Unit,
    modifier: Modifier = Modifier,
) {
    AnimatedContent(
        targetState = open,
        modifier = modifier,
        transitionSpec = {
            (fadeIn(Ds.motion.effectDefault()) togetherWith fadeOut(Ds.motion.effectFast()))
                .using(SizeTransform(clip = true) { _, _ -> Ds.motion.spatialDefault() })
        },
        label = "dsMorph",
    ) { isOpen ->
        if (isOpen) expanded() else collapsed()
    }
}

/** A bare page: the page colour behind [content] and nothing else. */
@Composable
fun DsMinimalShell(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Box(modifier.fillMaxSize().background(Ds.surface.page())) { content() }
}

/** A full-screen dialog: a top bar with [title] that [onClose]s it, then [content]. */
@Composable
fun DsDialogScaffold(
    title: String,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(modifier.fillMaxSize()) {
        DsTopBar(title, onBack = onClose)
        Column(Modifier.fillMaxWidth().padding(horizontal = Ds.space.l), content = content)
    }
}
