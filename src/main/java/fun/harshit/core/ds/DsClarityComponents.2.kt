package `fun`.harshit.core.ds

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun ClaritySection(
    title: String,
    modifier: Modifier,
    note: String?,
    collapsible: Boolean,
    defaultExpanded: Boolean,
    content: @Composable ColumnScope.() -> Unit
) {
    // A section that cannot be collapsed always starts (and stays) expanded.
    var expanded by rememberSaveable("dsSection/$title") {
        mutableStateOf(defaultExpanded || !collapsible)
    }
    val chevronRotation by animateFloatAsState(
        if (expanded) 90.0f else 0.0f,
        Ds.motion.springStandard(),
        label = "ds-cl-chev"
    )
    Column(modifier.fillMaxWidth()) {
        var headerModifier = Modifier.fillMaxWidth().padding(top = Ds.space.l)
        // Only collapsible headers are clickable and padded to the minimum touch height.
        if (collapsible) {
            headerModifier = headerModifier
                .dsPressable(onClick = { expanded = !expanded }, role = Role.Button)
                .heightIn(min = Ds.size.minTouch)
        }
        Row(
            headerModifier.semantics {
                heading()
                if (collapsible) {
                    stateDescription = if (expanded) "Expanded" else "Collapsed"
                }
            },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                title,
                Modifier.weight(1.0f).padding(vertical = Ds.space.xs),
                color = textLo,
                style = Ds.type.sectionHeader
            )
            if (collapsible) {
                // No content description, because the row's stateDescription already reports
                // expanded or collapsed.
                DsIcon(
                    dsChevron(),
                    null,
                    Modifier.graphicsLayer { rotationZ = chevronRotation }.padding(horizontal = Ds.space.s),
                    textLo,
                    Ds.space.m + Ds.space.hair
                )
            }
        }
        AnimatedVisibility(
            visible = expanded,
            enter = expandVertically(Ds.motion.springStandard()) + fadeIn(Ds.motion.fadeIn()),
            exit = shrinkVertically(Ds.motion.springStandard()) + fadeOut(Ds.motion.fadeOut())
        ) {
            Column(Modifier.padding(top = Ds.space.s)) {
                content()
                if (note != null) {
                    Text(
                        note,
                        Modifier.padding(top = Ds.space.s),
                        color = textLo,
                        style = Ds.type.footnote
                    )
                }
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ClaritySheet(
    onDismiss: () -> Unit,
    modifier: Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // A theme scrim takes precedence. Otherwise black is used at 60% alpha in dark themes and 40%
    // in light ones.
    val scrim = Look.p.fx.scrim
    val scrimColor = if (scrim != null) {
        Color(scrim)
    } else {
        Color.Black.copy(alpha = if (Look.p.dark) 0.6f else 0.4f)
    }
    // The sheet opens straight to full height, with no half-open stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = modifier,
        sheetState = sheetState,
        shape = Ds.cshape.sheetTop,
        containerColor = Ds.surface.page(1),
        contentColor = textHi,
        tonalElevation = 0.dp,
        scrimColor = scrimColor,
        dragHandle = { Spacer(Modifier.height(Ds.space.m)) }
    ) {
        // Matches the page(1) container colour so nested components know they sit on surface level
        // 1.
        CompositionLocalProvider(LocalDsSurfaceLevel provides 1) {
            Column { content() }
        }
    }
}

@Composable
fun ClarityShimmer(
    modifier: Modifier,
    lines: Int,
    lineHeight: Dp,
    list: List<Float>?
) {
    val calm = Ds.motion.calm
    // In calm mode no transition is created, and alpha stays at 1.0.
    val pulse: State<Float>? = if (calm) {
        null
    } else {
        // Alpha eases from 1.0 to 0.6 in 1200 ms and back, so one full pulse takes 2400 ms.
        rememberInfiniteTransition("ds-cl-shimmer").animateFloat(
            1.0f,
            0.6f,
            infiniteRepeatable(tween(1200, easing = Ds.motion.easing), RepeatMode.Reverse),
            label = "a"
        )
    }
    val raisedHigh = Look.p.raisedHigh
    Column(
        modifier
            .fillMaxWidth()
            .clearAndSetSemantics { contentDescription = "Loading" }
            .graphicsLayer { alpha = pulse?.value ?: 1.0f },
        verticalArrangement = Arrangement.spacedBy(Ds.space.s)
    ) {
        // Zero or negative lines draws nothing.
        for (index in 0 until lines) {
            // The last of several lines is drawn shorter unless a width is given.
            val floatValue = list?.getOrNull(index)
                ?: if (index == lines - 1 && lines > 1) 0.6f else 1.0f
            Box(
                Modifier
                    .fillMaxWidth(floatValue)
                    .height(lineHeight)
                    .background(raisedHigh, Ds.shape.small)
            )
        }
    }
}
