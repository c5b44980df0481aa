/*
 * Compose building blocks for a design system: shared keyboard options, caption and heading text,
 * a chip dropdown, a long-press context menu, an entrance-animated column, a count-up number and a
 * two-way swipe row. The context menu relies on a shared state holder: the long-press modifier
 * sets its open flag, and DsMenuPopup reads that flag and clears it on dismiss. DsSwipeRow wraps
 * Material 3's SwipeToDismissBox. Its confirmation callback fires the haptic, runs the action and
 * posts to the snackbar from LocalDsSnackbar, while its background reflects the drag direction and
 * armed state. DsCountUp only supplies a changing target and relies on DsAnimatedNumber to animate
 * toward it.
 */
package `fun`.harshit.core.ds

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/**
 * COMPONENTS — interactivity, containers, motion & feedback.
 * Swipe rows, long-press menus, chip menus, count-ups and reveals.
 */

// ── Keyboards ──────────────────────────────────────────────────────────────────

val DsDecimalKb = KeyboardOptions(keyboardType = KeyboardType.Decimal)

val DsIntKb = KeyboardOptions(keyboardType = KeyboardType.Number)

// Lower-case names of the two keyboards, as some callers spell them.
@get:JvmName("getDecimalKbAlias")
val dsDecimalKb: KeyboardOptions get() = DsDecimalKb
/**
 * DsIntKb and dsIntKb would both compile to a static getter named getDsIntKb in the same file
 * class, and the decimal pair clashes the same way. The explicit JVM names on the aliases keep
 * those getters apart.
 */
@get:JvmName("getIntKbAlias")
val dsIntKb: KeyboardOptions get() = DsIntKb

// ── Text ───────────────────────────────────────────────────────────────────────

/** A low-emphasis caption line. */
@Composable
fun DsHint(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = TextLo,
) {
    // The positional arguments fill Text's text, modifier and color parameters, and the style
    // comes from the shared type scale.
    Text(text, modifier, color, style = Ds.type.caption)
}

/** A panel heading. */
@Composable
fun DsPanelTitle(
    text: String,
    modifier: Modifier = Modifier,
) {
    Text(text, modifier, style = Ds.type.heading)
}

/** A caption label for a row. */
@Composable
fun DsRowLabel(text: String) {
    Text(text, color = TextLo, style = Ds.type.caption)
}

/** A violet section subhead. */
@Composable
fun DsSubhead(
    text: String,
    modifier: Modifier = Modifier,
) {
    Text(text, modifier, color = Violet, style = Ds.type.label)
}

// ── Lists & containers ─────────────────────────────────────────────────────────

/** A column that plays the reveal entrance once. */
@Composable
fun DsRevealColumn(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) { Column(modifier = modifier.dsReveal().dsSize(), content = content) }

// ── Interactivity ──────────────────────────────────────────────────────────────

/** A chip showing the selected option that opens a dropdown of [options]. */
@Composable
fun <T> DsChipMenu(
    label: String,
    selected: T,
    options: List<T>,
    onSelect: (T) -> Unit,
    modifier: Modifier = Modifier,
    optionLabel: (T) -> String = { it.toString() },
) {
    // This open flag is local to each chip. It is cleared both when the menu is dismissed and
    // after an option is picked.
    var open by remember { mutableStateOf(false) }
    Box(modifier) {
        // selected is fixed at false, so the chip never takes selected styling. The accessibility
        // description joins label and the current option, for example "Sort, Newest", and leaves
        // out the visible ▾ suffix.
        DsChip(
            label = optionLabel(selected) + " ▾",
            selected = false,
            onClick = { open = true },
            contentDescription = "$label, ${optionLabel(selected)}",
        )
        DropdownMenu(
            expanded = open,
            onDismissRequest = { open = false },
            shape = dsMenuShape(),
            containerColor = dsMenuColor(),
            tonalElevation = 0.dp,
        ) {
            // Marking uses equals, so if options holds several items equal to selected, each of
            // them gets the violet text and the check.
            options.forEach { option ->
                val on = option == selected
                // The item's click closes the menu before calling onSelect. heightIn keeps each
                // row at least the minimum touch size.
                DropdownMenuItem(
                    text = {
                        Text(
                            optionLabel(option),
                            color = if (on) Violet else TextHi,
                            style = Ds.type.body,
                        )
                    },
                    trailingIcon = if (on) {
                        { DsIcon(DsIcons.Check, null, tint = Violet) }
                    } else {
                        null
                    },
                    onClick = {
                        open = false
                        onSelect(option)
                    },
                    modifier = Modifier.heightIn(min = Ds.size.minTouch),
                )
            }
        }
    }
}

/** A composable context menu: long-press a row to surface its DsMenuPopup options. */
@Composable
fun DsContextMenu(
    items: List<DsMenuItem>,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    shape: Shape = Ds.shape.medium,
    longClickLabel: String = "More options",
    content: @Composable () -> Unit,
) {
    // The state is remembered here, so the menu's open flag survives recomposition of this row.
    val menu = rememberDsContextMenu()
    Box(modifier.dsContextMenu(menu, onClick, shape, longClickLabel = longClickLabel)) {
        content()
        // The popup reads the shared open flag, and its dismiss callback clears that same flag.
        DsMenuPopup(menu.open, { menu.open = false }, items)
    }
}

/**
 * remember has no keys, so the same holder lives as long as the caller stays in composition and is
 * recreated after it leaves.
 */
@Composable
fun rememberDsContextMenu(): DsContextMenuState = remember { DsContextMenuState() }

/** Pressable with a long-press that opens [state]'s menu. */
fun Modifier.dsContextMenu(
    state: DsContextMenuState,
    onClick: () -> Unit = {},
    shape: Shape = Ds.shape.medium,
    onClickLabel: String? = null,
    longClickLabel: String = "More options",
    scale: Float = 0.985f,
): Modifier = dsPressable(onClick, true, shape, Role.Button, onClickLabel, scale, { state.open = true }, longClickLabel)

fun Modifier.dsReveal(): Modifier = dsEnterOnce(Ds.space.m, 0L, false)

// ── Data display ───────────────────────────────────────────────────────────────

/** Counts up from zero to [value] through DsAnimatedNumber. */
@Composable
fun DsCountUp(
    value: Float,
    modifier: Modifier = Modifier,
    style: TextStyle = Ds.type.heading,
    color: Color = TextHi,
    format: (Float) -> String = { it.toInt().toString() },
) {
    // target starts at 0, so the first frame hands 0 to DsAnimatedNumber, and the effect then sets
    // it to value. For value 42, the display animates 0→42. A later change to 60 restarts the
    // effect and animates from 42, not from zero.
    var target by remember { mutableFloatStateOf(0f) }
    LaunchedEffect(value) { target = value }
    DsAnimatedNumber(target, modifier, style, color, format)
}

// ── swipe ──────────────────────────────────────────────────────────────────────

/**
 * A swipeable row: start-to-end triggers [startAction], end-to-start [endAction]. A trigger
 * confirms haptically, runs the action and shows its Undo (or message) in the snackbar;
 * with [snapBack] the row returns to rest instead of settling.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DsSwipeRow(
    modifier: Modifier = Modifier,
    startAction: DsSwipeAction? = null,
    endAction: DsSwipeAction? = null,
    snapBack: Boolean = false,
    content: @Composable () -> Unit,
) {
    val view = LocalView.current
    val snacks = LocalDsSnackbar.current
    val density = LocalDensity.current
    // The confirmation lambda below is captured once by the remembered swipe state. Reading the
    // actions through rememberUpdatedState makes a swipe trigger the latest actions passed in.
    val currentStart by rememberUpdatedState(startAction)
    val currentEnd by rememberUpdatedState(endAction)
    // Worked threshold example: a 300px row with a 48px minimum gives max(48, 120) = 120px. If the
    // minimum were 200px on a 200px row, max(200, 80) = 200 is capped to 190px.
    val state = rememberSwipeToDismissBoxState(
        initialValue = SwipeToDismissBoxValue.Settled,
        confirmValueChange = { target ->
            val action = when (target) {
                // target is the value the drag wants to settle at, and Settled maps to no action.
                SwipeToDismissBoxValue.StartToEnd -> currentStart
                SwipeToDismissBoxValue.EndToStart -> currentEnd
                else -> null
            }
            if (action != null) {
                // The confirm haptic fires before the action runs.
                Ds.confirm(view)
                action.onTrigger()
                // The snackbar offers Undo only when both a message and onUndo exist. A message
                // alone is just shown, and no message means no snackbar.
                if (action.undoMessage != null && action.onUndo != null) {
                    snacks.undo(action.undoMessage, action.onUndo)
                } else if (action.undoMessage != null) {
                    snacks.say(action.undoMessage)
                }
                !snapBack // snapBack rejects the change so the row returns to rest
            } else false
        },
        positionalThreshold = { distance ->
            // At least the design-system minimum, at most 95% of the row.
            maxOf(with(density) { Ds.size.swipeThreshold.toPx() }, distance * 0.4f)
                .coerceAtMost(distance * 0.95f)
        },
    )
    // Haptic when the row arms past its threshold.
    val settled = state.currentValue
    // Keyed on the current value, so this runs on every change between Settled and a swiped value.
    // The Settled check skips the haptic when the row returns to rest.
    LaunchedEffect(settled) {
        if (state.currentValue != SwipeToDismissBoxValue.Settled) {
            // dsClarity picks the threshold haptic, and otherwise a plain tick is used.
            if (dsClarity()) DsHaptic.threshold(view, true) else Ds.tick(view)
        }
    }
    // Each direction is enabled only when its action is non-null, so a row with no endAction
    // cannot be swiped end-to-start at all.
    SwipeToDismissBox(
        state = state,
        backgroundContent = {
            // Clarity paints the full action color edge to edge; otherwise a tinted rounded wash.
            val dir = state.dismissDirection
            val action = when (dir) {
                // The background reads the parameters directly rather than the updated-state
                // copies, because it recomposes with the latest values anyway.
                SwipeToDismissBoxValue.StartToEnd -> startAction
                SwipeToDismissBoxValue.EndToStart -> endAction
                else -> null
            }
            if (action != null) {
                // Outside clarity mode, the wash deepens from 18% to 32% alpha once the row has
                // reached a swiped value.
                val armed = state.currentValue != SwipeToDismissBoxValue.Settled
                val bg = if (dsClarity()) action.color else action.color.copy(alpha = if (armed) 0.32f else 0.18f)
                // Foreground color is matched to the fill: a readable color on the solid action
                // color, and a tint-based color on the translucent wash.
                val on = if (dsClarity()) dsReadableOn(action.color) else onTint(action.color)
                // Icon and label sit at the edge the drag starts from, which is the start edge for
                // start-to-end and the end edge otherwise.
                Box(
                    modifier = Modifier.fillMaxSize()
                        .background(bg, if (dsClarity()) RectangleShape else Ds.shape.medium)
                        .padding(horizontal = Ds.space.l),
                    contentAlignment = if (dir == SwipeToDismissBoxValue.StartToEnd) Alignment.CenterStart else Alignment.CenterEnd,
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        DsIcon(action.icon, null, tint = on)
                        Text(action.label, color = on, style = Ds.type.label)
                    }
                }
            }
        },
        modifier = modifier,
        enableDismissFromStartToEnd = startAction != null,
        enableDismissFromEndToStart = endAction != null,
        gesturesEnabled = true,
    ) { content() }
}
