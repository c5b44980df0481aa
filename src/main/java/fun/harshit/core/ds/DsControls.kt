package `fun`.harshit.core.ds

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

// ── chips ──────────────────────────────────────────────────────────────────────

/** A selectable pill: accent-tinted when [selected], an optional [leading] glyph before the label. */
@Composable
fun DsChip(
    label: String,
    selected: Boolean = false,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    leading: String? = null,
    color: Color = violet,
    contentDescription: String? = null,
    enabled: Boolean = true,
    /** A drawn icon before the label, after the [leading] glyph. */
    leadingIcon: ImageVector? = null,
) {
    if (dsClarity()) {
        ClarityChip(label, selected, onClick, modifier, leading, null, enabled, null)
        return
    }
    val fill = if (selected) color.copy(alpha = 0.18f) else cardBg
    val edge = if (selected) color else line
    Row(
        modifier
            .heightIn(min = Ds.size.chip)
            .background(fill, Ds.shape.pill)
            .border(Ds.border.hair, edge, Ds.shape.pill)
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
            .then(if (contentDescription != null) Modifier.semantics { this.contentDescription = contentDescription } else Modifier)
            .padding(horizontal = Ds.space.m, vertical = Ds.space.xs),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Ds.space.xs),
    ) {
        if (leading != null) Text(leading, style = Ds.type.label)
        if (leadingIcon != null) DsIcon(leadingIcon, null, tint = if (selected) color else textHi, size = Ds.size.icon)
        Text(
            label, style = Ds.type.label, maxLines = 1, overflow = TextOverflow.Ellipsis,
            color = if (!enabled) textDim else if (selected) color else textHi,
        )
    }
}

/** One scrolling line of chips. */
@Composable
fun DsChipRow(modifier: Modifier = Modifier, content: @Composable RowScope.() -> Unit) {
    Row(
        modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}

/** Chips that wrap onto as many lines as they need. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun DsChipFlow(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    if (dsClarity()) {
        ClarityChipFlow(modifier, content)
        return
    }
    FlowRow(
        modifier,
        horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
        verticalArrangement = Arrangement.spacedBy(Ds.space.s),
    ) { content() }
}

/** A small tinted label; without [text] it is a dot of [color]. */
@Composable
fun DsBadge(modifier: Modifier = Modifier, text: String? = null, color: Color = violet) {
    if (text == null) {
        Box(modifier.size(Ds.size.dot).background(color, Ds.shape.circle))
        return
    }
    Text(
        text, style = Ds.type.caption, color = color, maxLines = 1,
        modifier = modifier
            .background(color.copy(alpha = 0.16f), Ds.shape.pill)
            .padding(horizontal = Ds.space.s, vertical = 2.dp),
    )
}

// ── segmented / tabs ───────────────────────────────────────────────────────────

/** A segmented control over (key, label) [options]; [selected] is a key. */
@Composable
fun DsSegmented(
    options: List<Pair<String, String>>,
    selected: String,
    onSelect: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val index = options.indexOfFirst { it.first == selected }
    DsSegmented(options.map { it.second }, index, { onSelect(options[it].first) }, modifier)
}

/** A segmented control over plain labels; [selected] is an index. The thumb glides between segments. */
@Composable
fun DsSegmented(
    items: List<String>,
    selected: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    SlidingSegments(items.size, selected, onSelect, Ds.size.segment, { items[it] }, modifier) { i, on ->
        Text(items[i], style = Ds.type.label, color = if (on) textHi else textLo, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/** A row of text tabs with the accent under the selected one. */
@Composable
fun DsTabs(tabs: List<String>, selected: Int, onSelect: (Int) -> Unit, modifier: Modifier = Modifier) {
    if (dsClarity()) {
        ClarityTabStrip(tabs.size, selected, onSelect, modifier, false) { i, on ->
            Text(tabs[i], style = Ds.type.subhead, color = if (on) textHi else textLo, maxLines = 1)
        }
        return
    }
    TabRow(selectedTabIndex = selected.coerceIn(0, (tabs.size - 1).coerceAtLeast(0)), modifier = modifier, containerColor = Color.Transparent, contentColor = violet) {
        tabs.forEachIndexed { i, t ->
            Tab(selected = i == selected, onClick = { onSelect(i) }, text = {
                Text(t, style = Ds.type.label, color = if (i == selected) textHi else textLo)
            })
        }
    }
}

/** Slides between steps: a higher [step] enters from the end, a lower one from the start. */
@Composable
fun DsSlideContent(step: Int, modifier: Modifier = Modifier, content: @Composable (Int) -> Unit) {
    AnimatedContent(
        targetState = step, modifier = modifier,
        transitionSpec = {
            val dir = if (targetState > initialState) 1 else -1
            (slideInHorizontally(Ds.motion.spatialDefault()) { it * dir / 4 } + fadeIn(Ds.motion.effectDefault()))
                .togetherWith(slideOutHorizontally(Ds.motion.spatialDefault()) { -it * dir / 4 } + fadeOut(Ds.motion.effectFast()))
        },
        label = "DsSlideContent",
    ) { content(it) }
}

// ── switches ───────────────────────────────────────────────────────────────────

@Composable
fun DsSwitch(checked: Boolean, onCheckedChange: ((Boolean) -> Unit)?, modifier: Modifier = Modifier, enabled: Boolean = true) {
    Switch(
        checked = checked, onCheckedChange = onCheckedChange, modifier = modifier, enabled = enabled,
        colors = SwitchDefaults.colors(checkedTrackColor = violet, uncheckedTrackColor = inkRaised, uncheckedBorderColor = line),
    )
}

/** A whole-row toggle: [title], an optional [description] below, the switch at the end. */
@Composable
fun DsSwitchRow(
    title: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    description: String? = null,
    enabled: Boolean = true,
) {
    if (dsClarity()) {
        ClaritySwitchRow(title, checked, onCheckedChange, modifier, description, enabled)
        return
    }
    Row(
        modifier
            .fillMaxWidth()
            .heightIn(min = Ds.size.row)
            .toggleable(value = checked, enabled = enabled, role = Role.Switch, onValueChange = onCheckedChange)
            .padding(vertical = Ds.space.s),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(Modifier.weight(1f).padding(end = Ds.space.m)) {
            Text(title, style = Ds.type.body, color = if (enabled) textHi else textDim)
            if (description != null) Text(description, style = Ds.type.secondary, color = textLo)
        }
        // The row is the toggle, so the switch itself only shows the state.
        DsSwitch(checked, null, enabled = enabled)
    }
}

// ── progress / numbers ─────────────────────────────────────────────────────────

/** A thin accent bar filled to [fraction] (0..1). */
@Composable
fun DsProgress(fraction: Float, modifier: Modifier = Modifier, height: Dp = 4.dp, color: Color = violet) {
    // Fills from empty on first show; no stop dot is drawn at the end of the track.
    val grown by rememberGrow(fraction.coerceIn(0f, 1f))
    LinearProgressIndicator(
        progress = { grown },
        modifier = modifier.fillMaxWidth().height(height),
        color = color, trackColor = line,
        drawStopIndicator = {},
    )
}

/** [value] with minus and plus buttons, moving by [step] inside [range]. */
@Composable
fun DsStepper(
    label: String,
    value: Int,
    onChange: (Int) -> Unit,
    modifier: Modifier = Modifier,
    range: IntRange = Int.MIN_VALUE..Int.MAX_VALUE,
    step: Int = 1,
    suffix: String = "",
) {
    Row(modifier.fillMaxWidth().heightIn(min = Ds.size.row), verticalAlignment = Alignment.CenterVertically) {
        Text(label, style = Ds.type.body, color = textHi, modifier = Modifier.weight(1f))
        TextButton(onClick = { onChange((value - step).coerceIn(range)) }, enabled = value > range.first) { Text("−", style = Ds.type.heading) }
        DsRollNumber(value, style = Ds.type.body, format = { "$it$suffix" })
        TextButton(onClick = { onChange((value + step).coerceIn(range)) }, enabled = value < range.last) { Text("+", style = Ds.type.heading) }
    }
}

/** A labelled figure; [positive] colours it up or down, else [color]; [sub], when set, goes below. */
@Composable
fun DsMetric(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
    color: Color = textHi,
    positive: Boolean? = null,
    sub: String? = null,
) {
    Column(modifier) {
        Text(label, style = Ds.type.caption, color = textLo, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text(value, style = Ds.type.heading, color = when (positive) { true -> up; false -> down; null -> color }, maxLines = 1)
        if (!sub.isNullOrEmpty()) Text(sub, style = Ds.type.caption, color = textLo, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/** A number that tweens to [value] and is drawn through [formatValue]. */
@Composable
fun DsAnimatedNumber(
    value: Float,
    modifier: Modifier = Modifier,
    style: TextStyle = Ds.type.figure,
    color: Color = textHi,
    formatValue: (Float) -> String = { it.toInt().toString() },
) {
    val shown by animateFloatAsState(value, if (Ds.motion.calm) tween(0) else tween(Ds.motion.durSlow), label = "DsAnimatedNumber")
    Text(formatValue(shown), modifier, style = style, color = color)
}

/** A hairline rule, indented by [inset] at the start. */
@Composable
fun DsDivider(modifier: Modifier = Modifier, inset: Dp = 0.dp) {
    HorizontalDivider(modifier.padding(start = inset), thickness = Ds.border.hair, color = line)
}

/** Label/value pairs laid out [columns] to a row. */
@Composable
fun DsKeyValueGrid(items: List<Pair<String, String>>, modifier: Modifier = Modifier, columns: Int = 2) {
    Column(modifier, verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
        items.chunked(columns.coerceAtLeast(1)).forEach { row ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Ds.space.m)) {
                row.forEach { (k, v) ->
                    Column(Modifier.weight(1f)) {
                        Text(k, style = Ds.type.caption, color = textLo, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        Text(v, style = Ds.type.body, color = textHi, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                }
                repeat(columns - row.size) { Box(Modifier.weight(1f)) }
            }
        }
    }
}

// ── menus ──────────────────────────────────────────────────────────────────────

/** The popup of a menu, open while [expanded]. */
@Composable
fun DsMenuPopup(expanded: Boolean, onDismiss: () -> Unit, items: List<DsMenuItem>) {
    DropdownMenu(expanded = expanded, onDismissRequest = onDismiss, shape = dsMenuShape(), containerColor = dsMenuColor()) {
        items.forEach { item ->
            DropdownMenuItem(
                text = { Text(item.label, style = Ds.type.body, color = if (item.destructive) bad else textHi) },
                leadingIcon = when {
                    item.icon != null -> { { Icon(item.icon, null, tint = if (item.destructive) bad else textLo) } }
                    item.glyph != null -> { { Text(item.glyph) } }
                    else -> null
                },
                onClick = { onDismiss(); item.onClick() },
            )
        }
    }
}

/** An overflow button that opens [items]. */
@Composable
fun DsMenu(items: List<DsMenuItem>, modifier: Modifier = Modifier, contentDescription: String? = null) {
    var open by remember { mutableStateOf(false) }
    Box(modifier) {
        IconButton(onClick = { open = true }) { Icon(Icons.Default.MoreVert, contentDescription, tint = textLo) }
        DsMenuPopup(open, { open = false }, items)
    }
}

/** A labelled field that opens a menu of [options]; [labelOf] names each one. */
@Composable
fun DsDropdown(
    label: String,
    selected: String,
    options: List<String>,
    onSelected: (String) -> Unit,
    modifier: Modifier = Modifier,
    labelOf: (String) -> String = { it },
) {
    var open by remember { mutableStateOf(false) }
    Box(modifier) {
        Row(
            Modifier.fillMaxWidth().heightIn(min = Ds.size.row).clickable(role = Role.DropdownList) { open = true }
                .padding(vertical = Ds.space.s),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(label, style = Ds.type.body, color = textHi, modifier = Modifier.weight(1f))
            Text(labelOf(selected) + " ▾", style = Ds.type.body, color = violet, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.widthIn(max = 200.dp))
        }
        DsMenuPopup(open, { open = false }, options.map { o -> DsMenuItem(labelOf(o), { onSelected(o) }) })
    }
}

// ── hints / fields / pickers ───────────────────────────────────────────────────

/** Wraps [content] with a plain tooltip showing [text] on long press. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DsTooltipHint(text: String, modifier: Modifier? = null, content: @Composable () -> Unit) {
    TooltipBox(
        positionProvider = TooltipDefaults.rememberPlainTooltipPositionProvider(),
        tooltip = { PlainTooltip { Text(text) } },
        state = rememberTooltipState(),
        modifier = modifier ?: Modifier,
    ) { content() }
}

@Composable
fun DsTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    leading: ImageVector? = null,
    singleLine: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
) {
    OutlinedTextField(
        value = value, onValueChange = onValueChange, modifier = modifier,
        label = label?.let { { Text(it) } },
        leadingIcon = leading?.let { { Icon(it, null) } },
        singleLine = singleLine, keyboardOptions = keyboardOptions, keyboardActions = keyboardActions,
        textStyle = Ds.type.body, shape = Ds.shape.medium,
    )
}

/** A date picker dialog; [onSelect] gets the picked day, then the dialog closes. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DsDatePicker(onDismiss: () -> Unit, onSelect: (LocalDate) -> Unit, initial: LocalDate = LocalDate.now()) {
    val state = rememberDatePickerState(initialSelectedDateMillis = initial.atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli())
    DatePickerDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                state.selectedDateMillis?.let { onSelect(Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate()) }
                onDismiss()
            }) { Text("OK") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    ) { DatePicker(state) }
}

/** Shows [state]'s snackbars: the Clarity snack under the clarity style, else a themed Material one. */
@Composable
fun DsSnackbarHost(state: SnackbarHostState, modifier: Modifier = Modifier) {
    SnackbarHost(state, modifier) { data ->
        if (dsClarity()) ClaritySnack(data)
        else Snackbar(data, shape = Ds.shape.medium, containerColor = inkRaised, contentColor = textHi, actionColor = violet)
    }
}

// ── modifiers ──────────────────────────────────────────────────────────────────

/** Holds a control to the minimum touch height. */
fun Modifier.dsSize(): Modifier = this.heightIn(min = Ds.size.minTouch)

/** Fades and lifts item [index] in, a little later than the one before it. */
fun Modifier.dsStagger(index: Int): Modifier = composed {
    var shown by remember { mutableStateOf(Ds.motion.calm) }
    androidx.compose.runtime.LaunchedEffect(Unit) { shown = true }
    val t by animateFloatAsState(
        if (shown) 1f else 0f,
        tween(Ds.motion.durDefault, delayMillis = (index.coerceIn(0, 8)) * 40, easing = Ds.motion.easing),
        label = "dsStagger",
    )
    graphicsLayer { alpha = t; translationY = (1f - t) * 12.dp.toPx() }
}
