package `fun`.harshit.core.ds

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.rememberScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/** Lays chips out in rows or a grid, or in one horizontally scrolled row. */
@Composable
fun ClarityChipFlow(modifier: Modifier, content: @Composable () -> Unit) {
    val gap = Ds.space.s
    val fillCells = remember { mutableStateOf(false) }
    val scroll = remember { mutableFloatStateOf(0f) }
    val maxScroll = remember { mutableFloatStateOf(0f) }
    // Moves the row offset by the drag delta, clamped to [0, maxScroll]; returns the consumed part.
    val consumeScroll: (Float) -> Float = remember {
        { delta ->
            val old = scroll.floatValue
            // A positive delta (drag to the right) lowers the offset. The return value is the part
            // actually consumed. Example: old 30, delta 50, max 100 gives next 0 and returns 30,
            // leaving 20 for the parent.
            val next = (old - delta).coerceIn(0f, maxScroll.floatValue)
            scroll.floatValue = next
            old - next
        }
    }
    val scrollState = rememberScrollableState(consumeScroll)
    val mod = modifier.fillMaxWidth().clipToBounds().scrollable(scrollState, Orientation.Horizontal)
    val measurePolicy = remember(gap) {
        MeasurePolicy { measurables, constraints ->
            val gapPx = gap.roundToPx()
            val hasBounded = constraints.hasBoundedWidth
            // Intrinsic widths choose the layout mode; the real measurement happens below.
            val intrinsic = measurables.map { it.maxIntrinsicWidth(Constraints.Infinity) }
            // With unbounded width the available space is the chips' natural row. For example,
            // widths 40, 50 and 60 with an 8 px gap give 166. With no chips the gap count is
            // clamped to zero.
            val availDp = if (hasBounded) constraints.maxWidth else intrinsic.sum() + (intrinsic.size - 1).coerceAtLeast(0) * gapPx
            val mode = DsChipLayoutMath.mode(intrinsic, availDp, gapPx)

            // A bounded flow of 2..12 tagged chips that would wrap or form a grid
            // is laid out as one horizontally scrolled row instead.
            if (hasBounded &&
                    measurables.size in 2..12 &&
                    measurables.all { it.parentData === DsChipTag } &&
                    (mode == DsChipLayoutMath.Mode.Grid || mode == DsChipLayoutMath.Mode.Wrap)) {
                val placeables = measurables.map { it.measure(Constraints(maxWidth = Constraints.Infinity)) }
                val rowWidth = placeables.sumOf { it.width } + gapPx * (placeables.size - 1)
                // This is safe because this branch only runs with at least two chips.
                val rowHeight = placeables.first().height.let { first -> placeables.drop(1).fold(first) { acc, item -> maxOf(acc, item.height) } }
                // The scroll range is how far the row overflows the bounds, and it is zero when
                // the row fits.
                maxScroll.floatValue = (rowWidth - constraints.maxWidth).coerceAtLeast(0).toFloat()
                // Clamps the current offset after the content or the bounds shrink.
                if (scroll.floatValue > maxScroll.floatValue) scroll.floatValue = maxScroll.floatValue
                // fillCells feeds LocalDsChipFill, so a change recomposes the chips. Chips in the
                // scrolled row keep their natural width.
                if (fillCells.value) fillCells.value = false
                layout(constraints.maxWidth, rowHeight, mapOf()) {
                    // Starting at the negative offset slides the row left, and clipToBounds hides
                    // the overflow.
                    var x = -scroll.floatValue.toInt()
                    placeables.forEach { p ->
                        p.place(x, (rowHeight - p.height) / 2)
                        x += p.width + gapPx
                    }
                }
            } else {
            // Other modes do not scroll, so consumeScroll consumes nothing.
            maxScroll.floatValue = 0f
            val wantFill = mode == DsChipLayoutMath.Mode.Grid || mode == DsChipLayoutMath.Mode.Share
            if (wantFill != fillCells.value) fillCells.value = wantFill

            val grid = when (mode) {
                // Share makes one column per chip, so every chip gets an equal cell in a single
                // row.
                DsChipLayoutMath.Mode.Share -> measurables.size // all as one row for width sharing
                DsChipLayoutMath.Mode.Grid -> DsChipLayoutMath.gridColumns(intrinsic, availDp, gapPx)
                else -> 0
            }
            val cellWidth = if (grid > 0) DsChipLayoutMath.cellWidth(availDp, gapPx, grid) else 0
            val placeables: List<Placeable> = measurables.map { m ->
                if (grid > 0) m.measure(Constraints(minWidth = cellWidth, maxWidth = cellWidth))
                else m.measure(Constraints(maxWidth = if (hasBounded) constraints.maxWidth else Constraints.Infinity))
            }

            // Row-pack cells into rows.
            val rows = mutableListOf<List<Int>>()
            if (grid > 0) {
                // For example, 7 chips in 3 columns give rows [0,1,2], [3,4,5] and [6].
                placeables.indices.chunked(grid).forEach { rows.add(it) }
            } else {
                var row = mutableListOf<Int>()
                var rowW = 0
                placeables.forEachIndexed { i, p ->
                    val candidate = if (row.isEmpty()) p.width else rowW + gapPx + p.width
                    // Only Wrap breaks rows, and other non-grid modes keep one row. A chip wider
                    // than availDp still gets a row of its own.
                    if (row.isNotEmpty() && mode == DsChipLayoutMath.Mode.Wrap && candidate > availDp) {
                        rows.add(row); row = mutableListOf(); rowW = 0
                    }
                    row.add(i)
                    rowW = if (row.size == 1) p.width else rowW + gapPx + p.width
                }
                if (row.isNotEmpty()) rows.add(row)
            }

            // Rows are never empty, so first() cannot fail.
            val rowHeights = rows.map { idx -> idx.fold(placeables[idx.first()].height) { acc, i -> maxOf(acc, placeables[i].height) } }
            val totalHeight = rowHeights.sum()
            val contentWidth = rows.maxOfOrNull { r -> r.sumOf { placeables[it].width } + gapPx * (r.size - 1) } ?: 0
            // Bounded flows take the full width, and unbounded ones take the widest row. With no
            // chips the width is 0.
            val width = if (hasBounded) constraints.maxWidth else contentWidth

            layout(width, totalHeight, mapOf()) {
                var y = 0
                rows.forEachIndexed { r, rowIdx ->
                    var x = 0
                    rowIdx.forEach { i ->
                        val p = placeables[i]
                        p.place(x, y + (rowHeights[r] - p.height) / 2)
                        x += p.width + gapPx
                    }
                    y += rowHeights[r]
                }
            }
            }
        }
    }
    Layout(
        content = { CompositionLocalProvider(LocalDsChipFill provides fillCells.value) { content() } },
        modifier = mod,
        measurePolicy = measurePolicy,
    )
}

/** Dialog with a scrim and stacked or inline actions. */
@Composable
fun ClarityDialog(
    title: String,
    onDismiss: () -> Unit,
    confirmLabel: String,
    onConfirm: () -> Unit,
    dismissLabel: String,
    text: String,
    danger: Boolean,
    content: @Composable ColumnScope.() -> Unit,
) {
    val stacked = DsAlertMath.stacked(confirmLabel, dismissLabel, dsFontScale())
    val maxScrim = LocalConfiguration.current.screenHeightDp
    val p = Look.p
    val ph = p.fx.scrim
    // An explicit scrim colour supplies only its alpha. Otherwise the alpha depends on the theme.
    val scrimAlpha = if (ph != null) Color(ph.toInt()).alpha else if (p.dark) 0.60f else 0.40f
    val accent = if (danger) Bad else Violet
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        ClarityDialogContent(
            onDismiss = onDismiss,
            scrimAlpha = scrimAlpha,
            maxDialogHpDp = (maxScrim * 0.80f).dp,
            body = text,
            title = title,
            dismissLabel = dismissLabel,
            accent = accent,
            stackedActions = stacked,
            onConfirm = onConfirm,
            confirmLabel = confirmLabel,
            content = content,
        )
    }
}
