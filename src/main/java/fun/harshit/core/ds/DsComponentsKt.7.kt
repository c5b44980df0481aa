package `fun`.harshit.core.ds

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DsSheet(
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Clarity mode renders its own sheet and skips everything below.
    if (dsClarity()) {
        ClaritySheet(onDismiss, modifier, content)
        return
    }
    // The sheet opens straight to full height, with no half-expanded stop.
    val sheetState =
        rememberModalBottomSheetState(
            skipPartiallyExpanded = true,
        )
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = modifier,
        sheetState = sheetState,
        shape = Ds.shape.sheetTop,
        containerColor = cardBg,
        contentColor = textHi,
        tonalElevation = 0.dp,
        dragHandle = { BottomSheetDefaults.DragHandle(color = violet) },
    ) {
        // Fixed padding sits outside the inset padding, so content clears both the navigation bar
        // and the keyboard.
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = Ds.space.l)
                    .padding(bottom = Ds.space.xl)
                    .navigationBarsPadding()
                    .imePadding(),
        ) { content() }
    }
}

/**
 * Skeleton loader: a stack of [count] rounded bars of uniform [height], each a violet
 * gradient sweeping left→right on a staggered loop.
 *
 * @param count how many bars to draw.
 * @param height bar height [dp].
 * @param fractions per-bar widths (0..1); null → all bars full-width (last 0.6 if multiple).
 * @param modifier layout modifier.
 */
@Composable
fun DsShimmer(
    modifier: Modifier = Modifier,
    count: Int = 3,
    height: Dp = 16.dp,
    fractions: List<Float>? = null,
) {
    if (dsClarity()) {
        ClarityShimmer(modifier, count, height, fractions)
        return
    }
    val calm = Ds.motion.calm
    // Calm → static bars with no gradient animation at all.
    val progress =
        if (!calm) {
            // The value runs 0 to 1 on the shared loop spec and is read only inside drawBehind.
            rememberInfiniteTransition(label = "dsShimmer").animateFloat(
                initialValue = 0f,
                targetValue = 1f,
                animationSpec = Ds.motion.loop(),
                label = "t",
            )
        } else {
            null
        }
    // Assistive tech hears one "Loading" node instead of each bar.
    Column(
        modifier = modifier.fillMaxWidth().clearAndSetSemantics { contentDescription = "Loading" },
        verticalArrangement = Arrangement.spacedBy(Ds.space.s),
    ) {
        repeat(count) { index ->
            val frac =
                fractions?.getOrNull(index)
                    ?: when {
                        // Only the last bar is shortened, and only when there are several bars. A
                        // single bar stays full width. A count of zero or less draws no bars.
                        index == count - 1 && count > 1 -> 0.6f
                        else -> 1f
                    }
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth(frac)
                        .height(height)
                        .clip(Ds.shape.small)
                        .drawBehind {
                            // Calm mode paints the same base colour flat, so static and animated
                            // bars match at rest.
                            if (progress == null) {
                                drawRect(color = line.copy(alpha = 0.45f))
                            } else {
                                // Each bar is offset by 0.12 of a cycle, so bars sweep in a
                                // staggered wave. For index 2 at progress 0.9, the phase is (0.24
                                // + 0.9) % 1 = 0.14.
                                val phase = (index * 0.12f + progress.value) % 1f
                                // This maps phase 0..1 to -1..2 bar widths. The one-width gradient
                                // starts fully off the left edge and finishes fully off the right.
                                // At phase 0.5, from is 0.5, so the band spans 0.5w to 1.5w.
                                val from = phase * 3f - 1f
                                val startX = size.width * from
                                drawRect(
                                    brush =
                                        Brush.horizontalGradient(
                                            colors =
                                                listOf(
                                                    line.copy(alpha = 0.45f),
                                                    violet.copy(alpha = 0.28f),
                                                    line.copy(alpha = 0.45f),
                                                ),
                                            startX = startX,
                                            endX = size.width + startX,
                                        ),
                                )
                            }
                        },
            )
        }
    }
}

/**
 * Slider row: a label + live value header above a Material 3 [Slider].
 *
 * @param label human label shown above the value (e.g. "Text size").
 * @param value current slider value.
 * @param onValueChange live drag value callback.
 * @param valueText pre-formatted value string shown on the right (e.g. "120%"); also the
 *   slider's state description.
 * @param valueRange allowed range.
 * @param steps discrete snap steps (0 = continuous).
 * @param onValueChangeFinished called when a drag ends.
 * @param enabled mirrors the M3 slider `enabled`.
 */
@Composable
fun DsSliderRow(
    label: String,
    value: Float,
    onValueChange: (Float) -> Unit,
    valueText: String,
    modifier: Modifier = Modifier,
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
    steps: Int = 0,
    onValueChangeFinished: (() -> Unit)? = null,
    enabled: Boolean = true,
) {
    Column(modifier = modifier.fillMaxWidth()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = label,
                modifier = Modifier.weight(1f).padding(end = Ds.space.s),
                style = Ds.type.body,
            )
            Text(
                text = valueText,
                color = violet,
                style = Ds.type.label.merge(dsTabular),
            )
        }
        // The slider announces the formatted valueText rather than the raw float.
        Slider(
            value = value,
            onValueChange = onValueChange,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .semantics { stateDescription = valueText },
            enabled = enabled,
            valueRange = valueRange,
            steps = steps,
            onValueChangeFinished = onValueChangeFinished,
            colors =
                SliderDefaults.colors(
                    thumbColor = violet,
                    activeTrackColor = violet,
                    activeTickColor = ink,
                    inactiveTrackColor = line,
                    inactiveTickColor = textLo,
                ),
        )
    }
}
