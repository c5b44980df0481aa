/*
 * Builds the launcher's two-level tab navigation in Compose. A fixed list of tab groups is
 * filtered by the store's hidden parts. It is shown either as a group icon bar with a sub-tab row
 * under it, or as one compact row where the open group's sub-tabs sit beside its icon. The
 * composables never hold the current tab: they take it as a parameter, recompute the visible
 * groups from the Store and report the chosen id through onTabSelected. The store also keeps the
 * last tab used in each group under "tabgrp_" plus the group name, and group icons and
 * neighbourGroup read it to return there; plain helpers answer swipe questions and give null at
 * the ends instead of wrapping.
 */
package `fun`.harshit.studylauncher.ui

import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsGlyph
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsTooltipHint
import `fun`.harshit.core.ds.Ink
import `fun`.harshit.core.ds.Line
import `fun`.harshit.core.ds.TextHi
import `fun`.harshit.core.ds.TextLo
import `fun`.harshit.core.ds.Violet
import `fun`.harshit.core.ds.dsEdgeFade
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.studylauncher.data.Store
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.max

// tab id -> key in Store.hiddenParts that hides the tab
private val TAB_HIDE_KEY = mapOf(
    1 to "t_insights", 2 to "t_next", 3 to "t_widgets",
    4 to "t_foryou", 5 to "t_life", 6 to "t_pc", 7 to "t_ai",
    8 to "t_markets", 9 to "t_news", 10 to "t_toolbox", 11 to "t_plot",
    12 to "t_cricket", 13 to "t_backtest", 14 to "t_companion", 15 to "t_strategies",
    16 to "t_books", 17 to "t_media",
)

/** Hint about the moved tabs; hides for good on tap or after 12 s. */
@Composable
private fun MovedHint(store: Store) {
    // The hint shows until "hint_tabs_moved" holds "1"; copying that into state lets a tap or the
    // timer hide it at once without reading the store again.
    var show by remember { mutableStateOf(store.kvGet("hint_tabs_moved") != "1") }
    if (!show) return
    // Keyed on Unit, the 12 second timer starts once while the hint is in composition; if the hint
    // leaves composition first, the timer is cancelled and the key is not written.
    LaunchedEffect(Unit) { delay(12_000); store.kvPut("hint_tabs_moved", "1"); show = false }
    Text(
        "Tabs moved: Life is under Today, Chikku under Study, Plot under Data. Tap to hide.",
        modifier = Modifier.fillMaxWidth()
            .heightIn(min = Ds.size.chipTouch)
            .dsPressable(onClick = { store.kvPut("hint_tabs_moved", "1"); show = false }, shape = Ds.shape.small)
            .padding(horizontal = Ds.space.s)
            .wrapContentHeight(Alignment.CenterVertically),
        color = TextLo, style = Ds.type.caption,
    )
}

/**
 * Second row: the current group's title and, for groups with more than one
 * tab, its scrollable sub-tabs.
 */
@Composable
fun SubTabRow(tab: Int, onTabSelected: (Int) -> Unit, store: Store, modifier: Modifier = Modifier) {
    val hidden = store.hiddenParts
    val pet = store.kvGet("pet_name")
    // Reading hiddenParts and the pet name above makes them the remember keys, so the groups are
    // rebuilt only when one of them changes.
    val groups = remember(hidden, pet) { visibleGroups(store) }
    // A tab in no visible group falls back to the first group; id 0 is never filtered out, so the
    // Today group always exists and first() has something to return.
    val g = groups.firstOrNull { it.tabs.any { s -> s.first == tab } } ?: groups.first()
    val view = LocalView.current
    Column(modifier.fillMaxWidth()) {
        Row(
            Modifier.fillMaxWidth().heightIn(min = Ds.size.chipTouch).padding(top = Ds.space.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // no title when the first sub-tab already carries the group's name
            if (g.tabs.size <= 1 || !g.tabs.first().second.startsWith(g.name)) {
                // Example: Today's first sub-tab is "Today", so its title is skipped, while Data's
                // first is "Charts", so "Data" is shown in caption style; the one-tab AI group
                // gets its title as its only label in the stronger label style.
                Text(
                    g.name,
                    modifier = Modifier.padding(start = Ds.space.s, end = Ds.space.m),
                    color = if (g.tabs.size > 1) TextLo else TextHi,
                    maxLines = 1,
                    style = if (g.tabs.size > 1) Ds.type.caption else Ds.type.label,
                )
            }
            if (g.tabs.size > 1) {
                // Keyed by group name, so each group gets its own scroll state starting at 0
                // instead of keeping the previous group's offset.
                val rowScroll = key(g.name) { rememberScrollState() }
                Row(Modifier.weight(1f).dsEdgeFade(rowScroll).horizontalScroll(rowScroll)) {
                    SubTabs(
                        tabs = g.tabs, selected = tab,
                        onSelect = { id ->
                            if (id != tab) {
                                // Tapping the tab that is already selected does nothing: no tick
                                // and no callback.
                                Ds.tick(view)
                                onTabSelected(id)
                            }
                        },
                        scroll = rowScroll,
                    )
                }
            }
        }
        MovedHint(store)
    }
}

/** Tab row inside a group: a single violet-tinted indicator slides between
 *  the measured tabs, and the selected tab is scrolled into view. */
@Composable
private fun SubTabs(tabs: List<Pair<Int, String>>, selected: Int, onSelect: (Int) -> Unit, scroll: ScrollState, hPad: Dp = Ds.space.l) {
    // Bounds are measured in pixels, so density converts them for the dp-based width and height
    // modifiers.
    val density = androidx.compose.ui.platform.LocalDensity.current
    // tab id -> (x, width, height) measured from layout
    val bounds = remember(tabs.map { it.first }) { mutableStateMapOf<Int, IntArray>() }
    // Null until the selected tab has been laid out once; until then no indicator is drawn and the
    // effect below returns early.
    val target = bounds[selected]
    val indX = remember(tabs.map { it.first }) { Animatable(0f) }
    val indW = remember(tabs.map { it.first }) { Animatable(0f) }
    var placed by remember(tabs.map { it.first }) { mutableStateOf(false) } // skip the first slide-in
    // The effect restarts when the selected tab's x or width changes, which includes selecting
    // another tab; a restart cancels a running slide, which then continues from the current
    // values.
    LaunchedEffect(target?.get(0), target?.get(1)) {
        val r = target ?: return@LaunchedEffect
        if (placed) {
            launch { indX.animateTo(r[0].toFloat()) }
            launch { indW.animateTo(r[1].toFloat()) }
        } else {
            // The first placement snaps so the indicator appears under the tab, instead of growing
            // from x 0 and width 0.
            indX.snapTo(r[0].toFloat()); indW.snapTo(r[1].toFloat()); placed = true
        }
        // scroll the selected tab into view when it is clipped
        val to = max(0, r[0] - with(density) { Ds.space.l.roundToPx() })
        if (r[0] < scroll.value || r[0] + r[1] > scroll.value + scroll.viewportSize) {
            scroll.animateScrollTo(to)
        }
    }
    Box(
        Modifier
            .clip(Ds.shape.pill)
            .background(Ink.copy(alpha = 0.55f))
            .border(Ds.border.hair, Line, Ds.shape.pill)
            .padding(Ds.space.hair)
    ) {
        // Drawn before the Row, so it sits behind the labels; the Row starts at the Box's content
        // origin, so x from positionInParent lines up with this offset, and the height copies the
        // measured tab.
        target?.let { r ->
            Box(
                Modifier
                    .offset { IntOffset(indX.value.toInt(), 0) }
                    .width(with(density) { indW.value.toDp() })
                    .height(with(density) { r[2].toDp() })
                    .clip(Ds.shape.pill)
                    .background(Violet.copy(alpha = 0.34f))
            )
        }
        Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.xs)) {
            tabs.forEach { (id, name) ->
                val on = id == selected
                Box(
                    Modifier
                        .heightIn(min = Ds.size.chipTouch)
                        .onGloballyPositioned {
                            // The position, width and height are in pixels, and the position is
                            // relative to the Row.
                            val b = intArrayOf(it.positionInParent().x.toInt(), it.size.width, it.size.height)
                            // IntArray compares by reference, so contentEquals checks the values;
                            // writing only on a real change avoids a state write, and so a
                            // recomposition, on every layout pass.
                            if (bounds[id]?.contentEquals(b) != true) bounds[id] = b
                        }
                        .dsPressable(onClick = { onSelect(id) }, shape = Ds.shape.pill, role = Role.Tab)
                        .semantics { this.selected = on }
                        .padding(horizontal = hPad),
                    contentAlignment = Alignment.Center,
                ) {
                    // Keeping labels on one unwrapped line keeps tab widths stable, which the
                    // indicator's measured width depends on.
                    Text(name,
                        color = if (on) TextHi else TextLo,
                        fontWeight = if (on) FontWeight.Bold else FontWeight.Medium,
                        softWrap = false,
                        maxLines = 1,
                        style = Ds.type.label)
                }
            }
        }
    }
}


/** Group bar with the current group's sub-tab row under it. */
@Composable
fun TabBar(tab: Int, onTabSelected: (Int) -> Unit, store: Store, shift: () -> Float = { 0f }) {
    // Both rows get the same tab and callback; neither keeps any selection of its own.
    Column(Modifier.fillMaxWidth().padding(bottom = Ds.space.s)) {
        TabGroupBar(tab, onTabSelected, store, shift)
        SubTabRow(tab, onTabSelected, store)
    }
}

/** Compact: one row of group icons; the current group, when it has several
 *  tabs, opens its sub-tabs inline next to its icon. */
@Composable
fun TabBarCompact(tab: Int, onTabSelected: (Int) -> Unit, store: Store, modifier: Modifier = Modifier) {
    val hidden = store.hiddenParts
    val pet = store.kvGet("pet_name")
    // As in SubTabRow, the groups are rebuilt only when hidden parts or the pet name change.
    val groups = remember(hidden, pet) { visibleGroups(store) }
    val g = groups.firstOrNull { it.tabs.any { s -> s.first == tab } } ?: groups.first()
    // remember the last-used tab of the open group
    LaunchedEffect(tab) { if (g.tabs.any { it.first == tab }) store.kvPut("tabgrp_${g.name}", tab.toString()) }
    val view = LocalView.current
    // Click lambdas read through this state, so they always call the latest onTabSelected even if
    // the lambda was captured earlier.
    val onTabNow by rememberUpdatedState(onTabSelected)
    // Multi decides the layout: a group with several tabs expands inline, while a one-tab group
    // leaves every icon sharing the row equally.
    val multi = g.tabs.size > 1
    Column(modifier.fillMaxWidth().padding(bottom = Ds.space.xs)) {
        Row(
            Modifier.fillMaxWidth().height(Ds.size.chipTouch),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The row holds one icon per visible group. If the open group has several tabs, its
            // icon and scrolling sub-tabs share the remaining width and the other icons keep a
            // fixed segment width. Otherwise each icon takes an equal weighted share.
            groups.forEach { gg ->
                val sel = gg.name == g.name
                val icon: @Composable (Modifier) -> Unit = { m ->
                    DsTooltipHint(gg.name, m.height(Ds.size.chipTouch)) {
                        DsGlyph(
                            if (sel) gg.icon else gg.iconOutline,
                            contentDescription = gg.name,
                            modifier = Modifier.dsPressable(onClick = {
                                if (!sel) {
                                    Ds.tick(view)
                                    val last = store.kvGet("tabgrp_${gg.name}")?.toIntOrNull()
                                    // Opens the group at its last used tab; if none is stored, or
                                    // that id is no longer visible in the group, its first tab is
                                    // used.
                                    onTabNow((gg.tabs.firstOrNull { it.first == last } ?: gg.tabs.first()).first)
                                }
                            }, shape = Ds.shape.pill),
                            tint = if (sel) TextHi else TextLo,
                        )
                    }
                }
                if (sel && multi) {
                    Row(Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                        icon(Modifier.width(Ds.size.segment))
                        // Keyed by group name so each expanded group starts its sub-tab scroll at
                        // 0.
                        val rowScroll = key(g.name) { rememberScrollState() }
                        Row(Modifier.weight(1f).dsEdgeFade(rowScroll).horizontalScroll(rowScroll)) {
                            SubTabs(
                                g.tabs, tab,
                                { id ->
                                    if (id != tab) {
                                        Ds.tick(view)
                                        onTabSelected(id)
                                    }
                                },
                                rowScroll, Ds.space.m,
                            )
                        }
                    }
                } else if (multi) {
                    icon(Modifier.width(Ds.size.segment))
                } else {
                    icon(Modifier.weight(1f))
                }
            }
        }
        MovedHint(store)
    }
}

/** Row of group icons over a sliding pill; [shift] lets a live swipe move the
 *  pill up to one slot either way before the tab changes. */
@Composable
fun TabGroupBar(tab: Int, onTabSelected: (Int) -> Unit, store: Store, shift: () -> Float = { 0f }, modifier: Modifier = Modifier) {
    val hidden = store.hiddenParts
    val pet = store.kvGet("pet_name")
    val groups = remember(hidden, pet) { visibleGroups(store) }
    val g = groups.firstOrNull { it.tabs.any { s -> s.first == tab } } ?: groups.first()
    // The membership check skips the write when tab fell back to the first group without being in
    // it, so a group never remembers a tab it does not hold.
    LaunchedEffect(tab) { if (g.tabs.any { it.first == tab }) store.kvPut("tabgrp_${g.name}", tab.toString()) }
    val idx = groups.indexOf(g)
    // Animating the group index as a float lets the pill glide between slots instead of jumping.
    val pos by animateFloatAsState(idx.toFloat(), Ds.motion.spatialDefault(), label = "tabPos")
    val view = LocalView.current
    val onTabNow by rememberUpdatedState(onTabSelected)
    BoxWithConstraints(modifier.fillMaxWidth().height(Ds.size.chipTouch)) {
        val n = groups.size
        // Each group gets an equal slot of the bar's width.
        val w = maxWidth / n
        Box(
            Modifier
                .offset {
                    // Example: with 6 groups, pos 2 and a swipe shift of -0.4, p is 1.6 and the
                    // pill sits 1.6 slots in; shift is clamped to one slot either way and p to the
                    // first and last slot, so the pill never leaves the bar.
                    val p = (shift().coerceIn(-1f, 1f) + pos).coerceIn(0f, (n - 1).toFloat())
                    // The pill is inset by xs from the slot start and is s narrower than the slot.
                    IntOffset((Ds.space.xs.toPx() + w.toPx() * p).toInt(), 0)
                }
                .width(w - Ds.space.s)
                .height(Ds.size.chip)
                .align(Alignment.CenterStart)
                .background(Violet.copy(alpha = 0.3f), Ds.shape.pill)
                .border(Ds.border.hair, Violet.copy(alpha = 0.9f), Ds.shape.pill)
        )
        // Icons are laid out after the pill, so they draw on top of it.
        Row(Modifier.fillMaxSize()) {
            groups.forEachIndexed { i, gg ->
                val sel = i == idx
                DsTooltipHint(gg.name, Modifier.width(w).height(Ds.size.chipTouch)) {
                    DsGlyph(
                        if (sel) gg.icon else gg.iconOutline,
                        contentDescription = gg.name,
                        modifier = Modifier.dsPressable(onClick = {
                            if (!sel) {
                                Ds.tick(view)
                                val last = store.kvGet("tabgrp_${gg.name}")?.toIntOrNull()
                                onTabNow((gg.tabs.firstOrNull { it.first == last } ?: gg.tabs.first()).first)
                            }
                        }, shape = Ds.shape.pill),
                        tint = if (sel) TextHi else TextLo,
                    )
                }
            }
        }
    }
}

/** The [dir]-th tab from [tab] across all visible groups; an unknown tab gives the first one. */
fun adjacentTab(store: Store, tab: Int, dir: Int): Int? {
    // Tabs are flattened in group order, so stepping past a group's last tab moves into the next
    // group's first one.
    val all = visibleGroups(store).flatMap { g -> g.tabs.map { it.first } }
    val i = all.indexOf(tab)
    // Example: for the last visible tab with dir 1, getOrNull finds no entry and gives null
    // instead of wrapping.
    return if (i < 0) all.firstOrNull() else all.getOrNull(i + dir) // null = perimeter
}

/** The name of the group holding [tab], "Today" if none does. */
fun groupNameOf(store: Store, tab: Int): String =
    visibleGroups(store).firstOrNull { g -> g.tabs.any { it.first == tab } }?.name ?: "Today"

// the 0-based index of the group holding the tab (-1 if none) and the number of groups
fun groupPosition(store: Store, tab: Int): Pair<Int, Int> {
    val gs = visibleGroups(store)
    // The index is -1 when no visible group holds the tab; the count is of visible groups only.
    return gs.indexOfFirst { g -> g.tabs.any { it.first == tab } } to gs.size
}

// number of tabs in the group holding the tab, 1 if none does
fun groupSize(store: Store, tab: Int): Int =
    visibleGroups(store).firstOrNull { g -> g.tabs.any { it.first == tab } }?.tabs?.size ?: 1

fun neighbourGroup(store: Store, tab: Int, dir: Int): Int? {
    val gs = visibleGroups(store)
    // If no group holds the tab, i is -1, so dir 1 gives the first group and dir -1 gives null.
    val i = gs.indexOfFirst { g -> g.tabs.any { it.first == tab } }
    // The result is the target group's remembered tab if it is still visible there, otherwise its
    // first tab.
    return gs.getOrNull(i + dir)?.let { // returns null at the perimeter → no wrap
        (store.kvGet("tabgrp_${it.name}")?.toIntOrNull()
            ?.let { last -> it.tabs.firstOrNull { s -> s.first == last } }
            ?: it.tabs.first()).first
    }
}

fun neighbourSub(store: Store, tab: Int, dir: Int): Int? {
    // Null when no visible group holds the tab, so there is no sub-tab neighbour to offer.
    val g = visibleGroups(store).firstOrNull { g -> g.tabs.any { it.first == tab } } ?: return null
    val i = g.tabs.indexOfFirst { it.first == tab }
    // Moves only within the group: past either end, getOrNull gives null.
    return g.tabs.getOrNull(i + dir)?.first // null = perimeter (no wrap)
}

// The fixed group layout; the companion tab carries the pet's name.
private fun tabGroupsFor(store: Store): List<TabGroup> {
    // A missing or blank pet name uses the default label; only the label of tab 14 changes, never
    // its id.
    val viewerName = store.kvGet("pet_name")?.takeIf { it.isNotBlank() } ?: "Chikku"
    return listOf(
        TabGroup("Today", listOf(0 to "Today", 5 to "Life"),
            DsIcons.Home, DsIcons.HomeOutline),
        TabGroup("Study", listOf(
            2 to "Next", 1 to "Insights", 16 to "Books",
            17 to "Media", 14 to viewerName,
        ), DsIcons.Book, DsIcons.BookOutline),
        TabGroup("Feed", listOf(4 to "For you", 9 to "News", 12 to "Cricket"),
            DsIcons.Dish, DsIcons.DishOutline),
        TabGroup("Data", listOf(8 to "Charts", 13 to "Backtest", 15 to "Strategies", 11 to "Plot"),
            DsIcons.Chart, DsIcons.ChartOutline),
        TabGroup("Tools", listOf(10 to "Toolbox", 6 to "PC", 3 to "Widgets"),
            DsIcons.Toolbox, DsIcons.ToolboxOutline),
        TabGroup("AI", listOf(7 to "Chat"), DsIcons.Sparkle, DsIcons.SparkleOutline),
    )
}
/** Tab strip placement: "top", "compact" or "bottom"; anything else is "compact". */
fun tabStripMode(store: Store): String =
    (store.kvGet("tab_strip") ?: "compact").takeIf {
        // Any other stored value, or none, yields "compact".
        it == "top" || it == "compact" || it == "bottom"
    } ?: "compact"

// Groups without their hidden tabs (Today, id 0, always stays); groups left empty are dropped.
private fun visibleGroups(store: Store): List<TabGroup> {
    val hidden = store.hiddenParts
    // Example: if hiddenParts holds "t_ai", Chat (id 7) is filtered out, the AI group is left
    // empty and dropped, and the group bar shows five slots; id 0 skips the check entirely.
    return tabGroupsFor(store).map { g ->
        TabGroup(g.name, g.tabs.filter { s -> (s.first == 0) || ((TAB_HIDE_KEY[s.first] ?: "") !in hidden) }, g.icon, g.iconOutline)
    }.filter { it.tabs.isNotEmpty() }
}

/** Every visible tab flattened in group order, as (id, label, group name). */
fun visibleTabs(store: Store): List<Triple<Int, String, String>> =
    visibleGroups(store).flatMap { g -> g.tabs.map { Triple(it.first, it.second, g.name) } }
