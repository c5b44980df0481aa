package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsMenuItem
import `fun`.harshit.core.ds.DsMenuPopup
import `fun`.harshit.core.ds.DsToggleRow
import `fun`.harshit.core.ds.DsValueStepper
import `fun`.harshit.core.ds.cardBg
import `fun`.harshit.core.ds.dsGlass
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.line
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import kotlinx.coroutines.launch

/** The overflow menu a panel shows on long press; null means none. PanelContent clears it for nested panels. */
val LocalPanelMenu = compositionLocalOf<List<DsMenuItem>?> { null }

/** The open/close switch of the enclosing expandable panel, read by [PanelExpandButton]. */
val LocalPanelExpand = compositionLocalOf<PanelExpand?> { null }

/** Height an expandable panel keeps while closed. */
private const val COLLAPSED_MAX = 220f

/**
 * The shared card of the ui: a glass surface with padded content. [onClick] and [onLongClick]
 * make the whole card pressable; [padded] false or an unspecified [padding] drop the inner
 * padding, [dense] halves it. [fill] stretches it to the height it is given, [height] fixes it and
 * [grow] lets it take the rest of the height. [expandable] caps it at a fixed height until opened
 * (tap or [PanelExpandButton]). [highlight], [glow] and [accent] false drop the hairline edge.
 */
@Composable
fun Panel(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    onLongClick: (() -> Unit)? = null,
    padded: Boolean = true,
    padding: Dp = Ds.space.l,
    dense: Boolean = false,
    fill: Boolean = false,
    height: Dp = Dp.Unspecified,
    grow: Boolean = false,
    expandable: Boolean = false,
    highlight: Boolean = true,
    glow: Boolean = true,
    accent: Boolean = true,
    content: @Composable ColumnScope.() -> Unit,
) {
    val shape = Ds.shape.large
    val density = LocalDensity.current
    val view = LocalView.current
    val menu = LocalPanelMenu.current
    val menuOpen = remember { mutableStateOf(false) }
    val open = remember { mutableStateOf(false) }
    val cut = remember { mutableStateOf(false) }
    val menuNow = rememberUpdatedState(menu)
    var m = modifier.fillMaxWidth()
    if (height != Dp.Unspecified) m = m.height(height)
    if (fill || grow) m = m.fillMaxHeight()
    if (onClick != null || onLongClick != null) {
        m = m.dsPressable(onClick = onClick ?: {}, shape = shape, onLongClick = onLongClick)
    } else if (menu != null || expandable) {
        m = m.pointerInput(menu, expandable) {
            HomePanelBloomEffect(view, menuNow, menuOpen, expandable, open)(this)
        }
    }
    m = m.dsGlass(shape)
    if (highlight && glow && accent) m = m.border(1.dp, line, shape)
    val pad = when {
        !padded || padding == Dp.Unspecified -> 0.dp
        dense -> padding / 2
        else -> padding
    }
    val expand = remember { PanelExpand { open.value = !open.value } }
    SideEffect { expand.claimed = open.value }
    Box(m) {
        CompositionLocalProvider(LocalPanelExpand provides if (expandable) expand else null) {
            // PanelContent brings the standard padding; any other padding lays the content out here.
            if (pad == Ds.space.l) {
                PanelContent(expandable && !open.value, menu, COLLAPSED_MAX, density, cut, content, menuOpen)
            } else {
                Column(Modifier.padding(pad)) {
                    CompositionLocalProvider(LocalPanelMenu provides null) { content() }
                }
                if (menu != null) DsMenuPopup(menuOpen.value, { menuOpen.value = false }, menu)
            }
        }
    }
}

/** Opens or closes the enclosing expandable [Panel]; shows nothing outside one. */
@Composable
fun PanelExpandButton() {
    val expand = LocalPanelExpand.current ?: return
    DsIconButton(
        expand.open,
        if (expand.claimed) "Show less" else "Show more",
        tint = textLo,
        icon = if (expand.claimed) DsIcons.chevronUp else DsIcons.chevronDown,
    )
}

/** A small secondary line of explanation under a setting or a card, in [color] when it reports a state. */
@Composable
fun Note(text: String, color: Color = textLo, modifier: Modifier = Modifier) {
    Text(text, modifier.padding(vertical = Ds.space.xs), color = color, style = Ds.type.secondary)
}

/** A selectable filter chip. */
@Composable
fun Chip(selected: Boolean, label: String, onClick: () -> Unit) {
    val shape = Ds.shape.pill
    Box(
        Modifier
            .clip(shape)
            .background(if (selected) violet.copy(alpha = 0.22f) else cardBg, shape)
            .border(1.dp, if (selected) violet else line, shape)
            .dsPressable(onClick = onClick, shape = shape)
            .padding(horizontal = Ds.space.m, vertical = Ds.space.xs),
        contentAlignment = Alignment.Center,
    ) {
        Text(label, color = if (selected) textHi else textLo, style = Ds.type.label, maxLines = 1)
    }
}

/** A plain chip: a label, pressable when [onClick] is given. */
@Composable
fun Chip(label: String, onClick: (() -> Unit)? = null) {
    val shape = Ds.shape.pill
    var m = Modifier.clip(shape).background(cardBg, shape).border(1.dp, line, shape)
    if (onClick != null) m = m.dsPressable(onClick = onClick, shape = shape)
    Box(m.padding(horizontal = Ds.space.m, vertical = Ds.space.xs), contentAlignment = Alignment.Center) {
        Text(label, color = textLo, style = Ds.type.label, maxLines = 1)
    }
}

/** A tinted status pill with an optional icon; tapping runs [onClick]. */
@Composable
fun Pill(text: String, color: Color = textHi, icon: ImageVector? = null, onClick: () -> Unit) {
    val shape = Ds.shape.pill
    Row(
        Modifier
            .clip(shape)
            .background(color.copy(alpha = 0.16f), shape)
            .dsPressable(onClick = onClick, shape = shape)
            .padding(horizontal = Ds.space.m, vertical = Ds.space.xs),
        horizontalArrangement = Arrangement.spacedBy(Ds.space.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) DsIcon(icon, null, tint = color, size = Ds.size.icon)
        Text(text, color = color, style = Ds.type.label, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/** A labelled whole-number setting with minus and plus; [suffix] follows the shown value. */
@Composable
fun Stepper(label: String, value: Int, suffix: String = "", onChange: (Int) -> Unit) {
    DsValueStepper(label, "$value$suffix", { onChange(value - 1) }, { onChange(value + 1) })
}

/** A setting switch with an optional explanation under its label. */
@Composable
fun SwitchRow(label: String, sub: String?, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    DsToggleRow(label, checked, onCheckedChange, subtitle = sub)
}

/** One big number over its caption, as the wrapped tiles show them. */
@Composable
fun WrapStat(value: String, label: String, modifier: Modifier = Modifier) {
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, color = textHi, style = Ds.type.title, maxLines = 1)
        Text(label, color = textLo, style = Ds.type.secondary, textAlign = TextAlign.Center)
    }
}

/**
 * Pull-to-refresh around a tab body: [refresh] runs with the spinner up for at least a second,
 * and crossing the pull threshold ticks.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PullRefresh(refresh: suspend () -> Unit, content: @Composable () -> Unit) {
    val view = LocalView.current
    val scope = rememberCoroutineScope()
    val refreshing = remember { mutableStateOf(false) }
    val state = rememberPullToRefreshState()
    LaunchedEffect(state) { watchFullPull(state, view) }
    PullToRefreshBox(
        isRefreshing = refreshing.value,
        onRefresh = {
            refreshing.value = true
            scope.launch { refreshWithMinimumSpinner(view, refresh, refreshing) }
        },
        state = state,
    ) { content() }
}
