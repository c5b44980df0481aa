package `fun`.harshit.core.ds

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Width in dp of the nearest enclosing [DsPane]; 0 when there is none. */
val LocalPaneWidthDp = compositionLocalOf { 0 }

val Ds.adaptive: DsAdaptiveScope
    get() = DsAdaptiveScope

/** Deterministic vertical grid: the column count follows the measured width. */
@Composable
fun DsAdaptiveGrid(
    count:      Int,
    modifier:   Modifier = Modifier,
    minCell:    Dp = Ds.adaptive.minCell,
    maxColumns: Int = 3,
    spacing:        Dp = Ds.space.m,
    content:    @Composable (index: Int) -> Unit,
) {
    BoxWithConstraints(modifier.fillMaxWidth()) {
        // The count is how many cells of minCell fit once the gaps between them are included: n
        // cells need n*minCell + (n-1)*gap. For example, 600 dp wide with minCell 180 and spacing 16
        // gives 616/196 = 3.1, so 3 columns. The lower bound of 1 keeps chunked from receiving 0.
        val cols = ((maxWidth.value + spacing.value) / (minCell.value + spacing.value))
            .toInt()
            .coerceIn(1, maxColumns)
        Column(verticalArrangement = Arrangement.spacedBy(spacing)) {
            (0 until count).chunked(cols).forEach { row ->
                Row(
                    Modifier.fillMaxWidth().height(IntrinsicSize.Min),
                    horizontalArrangement = Arrangement.spacedBy(spacing),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    row.forEach { index ->
                        Box(Modifier.weight(1f).fillMaxHeight()) { content(index) }
                    }
                    // Spacers pad a short last row so its cells keep the same width as the cells
                    // in full rows.
                    repeat(cols - row.size) { Spacer(Modifier.weight(1f)) }
                }
            }
        }
    }
}

@Composable
fun DsCentered(
    modifier: Modifier = Modifier,
    maxWidth: Dp = Ds.adaptive.pageMaxWidth,
    content:  @Composable ColumnScope.() -> Unit,
) {
    Box(modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        // widthIn comes before fillMaxWidth, so the column fills the row only up to maxWidth and
        // the Box centres what is left.
        Column(
            Modifier.widthIn(max = maxWidth).fillMaxWidth(),
            content = content,
        )
    }
}

/** Publishes its measured width, rounded down to a multiple of 8 dp, to [rememberDsWindow] below it. */
@Composable
fun DsPane(
    modifier: Modifier = Modifier,
    content: @Composable BoxWithConstraintsScope.() -> Unit,
) {
    BoxWithConstraints(modifier) {
        // Flooring to 8 dp steps (613.5 becomes 608) means the local, and the DsWindow keyed on
        // it, change only at 8 dp boundaries.
        val width = maxWidth.value.toInt() / 8 * 8
        CompositionLocalProvider(LocalPaneWidthDp provides width) { content() }
    }
}

@Composable
fun DsTwoPane(
    wide:     Boolean,
    list:     @Composable () -> Unit,
    detail:   @Composable () -> Unit,
    modifier: Modifier = Modifier,
    weight:   Float = 0.38f,
) {
    // Inside a DsPane this reads the pane's width, not the screen's, so a nested two-pane layout
    // splits only when its own pane is at least 600 dp wide.
    if (rememberDsWindow().widthDp >= 600) {
        Row(
            modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.spacedBy(Ds.space.l),
            verticalAlignment     = Alignment.CenterVertically,
        ) {
            DsPane(Modifier.weight(weight).fillMaxHeight()) { list() }
            DsPane(Modifier.weight(1f - weight).fillMaxHeight()) { detail() }
        }
    } else {
        // Narrow windows show one pane at a time and cross-fade between list and detail.
        AnimatedContent(
            targetState = wide,
            modifier = modifier.fillMaxSize(),
            transitionSpec = {
                fadeIn(Ds.motion.effectDefault(), initialAlpha = 0f) togetherWith
                    fadeOut(Ds.motion.effectFast())
            },
            label = "dsTwoPane",
        ) { showDetail ->
            if (showDetail) detail() else list()
        }
    }
}

/**
 * Horizontal content inset: half of the amount by which the window exceeds
 * [pageMaxWidth], and 0 when it does not.
 */
@Composable
fun dsPageInset(pageMaxWidth: Dp = Ds.adaptive.pageMaxWidth): Dp {
    val win = rememberDsWindow()
    // For example, a 1000 dp window with pageMaxWidth 840 gives 80 dp on each side.
    return ((win.widthDp.dp - pageMaxWidth) / 2f).coerceAtLeast(0.dp)
}

/** On wide layouts the items declared in [block] go through a [PairScope] that is flushed afterwards. */
fun LazyListScope.paired(wide: Boolean, block: LazyListScope.() -> Unit) {
    if (!wide) {
        block()
        return
    }
    val scope = PairScope(this)
    scope.block()
    scope.flush()
}

/** Window size, using the enclosing [DsPane]'s width when there is one. */
@Composable
fun rememberDsWindow(): DsWindow {
    val configuration = LocalConfiguration.current
    var widthDp = LocalPaneWidthDp.current
    // The local's default of 0 means there is no enclosing pane. Panes publish only width, so
    // height always comes from the configuration.
    if (widthDp <= 0) {
        widthDp = configuration.screenWidthDp
    }
    val heightDp = configuration.screenHeightDp
    return remember(widthDp, heightDp) { DsWindow(widthDp, configuration.screenHeightDp) }
}
