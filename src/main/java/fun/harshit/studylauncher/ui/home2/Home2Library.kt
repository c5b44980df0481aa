/*
 * Builds the full-screen app library. Home2Library turns the launcher store and environment into a
 * list of feature entries and a LibModel of sorted, non-hidden apps. LibraryView keeps the search
 * text and selected section in saveable state and narrows the apps either by that section or by
 * the query. It then lays out features and apps in an adaptive grid with full-width headers, or
 * shows an empty message. FeatureCell and AppCell draw single cells, and app cells read name,
 * badge count and lock state through the model's lambdas.
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsBadge
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsGroupHeader
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsSearchField
import `fun`.harshit.core.ds.caption2
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.layout
import `fun`.harshit.core.ds.surface
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.Badges
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.ui.isLocked
import `fun`.harshit.studylauncher.ui.shownName
import java.util.Locale

/**
 * The App Library: one full-screen grid of launchable features and apps, filtered
 * by section chips (All, folders, categories) and by a search query.
 */

/** Feeds [LibraryView] from the launcher's store: visible apps, folders and the feature surfaces. */
@Composable
fun Home2Library(
    env: H2Env,
    onLaunch: (AppInfo) -> Unit,
    onClose: () -> Unit,
    onSearch: () -> Unit,
    modifier: Modifier = Modifier
) {
    val store = env.store
    // A missing or blank stored name falls back to "Companion". The result feeds the tab titles
    // and is the only key of the features list below, so renaming rebuilds it.
    val petName = store.kvGet("pet_name")?.takeUnless { it.isBlank() } ?: "Companion"
    // Surfaces that open a tab or a screen instead of launching an app.
    val features = remember(petName) {
        buildList {
            for (tab in Home2Routes.featureTabs) {
                // Ids carry an "f:" prefix and serve as grid keys. The keyword string "tab <name>"
                // lets a search for the tab's name find the entry even when its title differs.
                add(H2Feature("f:$tab", Home2Routes.tabTitle(tab, petName), H2Icons.forTab(tab), "tab $tab") {
                    // Tab entries switch the tab before closing the library, while every other
                    // entry below closes first.
                    env.onTab(tab)
                    onClose()
                })
            }
            add(H2Feature("f:settings", "Settings", H2Icons.gear,
                "preferences options look theme home style") {
                onClose()
                env.onSettings()
            })
            add(H2Feature("f:myapps", "My apps", H2Icons.folder, "install update keel suite") {
                onClose()
                env.onMyApps()
            })
            add(H2Feature("f:ask", "Ask AI", DsIcons.sparkle, "assistant chat") {
                onClose()
                env.onAsk()
            })
            add(H2Feature("f:search", "Search everything", H2Icons.search, "go to anything jump command") {
                onClose()
                onSearch()
            })
            add(H2Feature("f:classic", "Hidden apps", H2Icons.lock,
                "vault classic drawer folders pin private") {
                onClose()
                env.onClassicDrawer()
            })
        }
    }
    // Non-hidden apps, by usage (sort mode 1) or by shown name.
    val visible = remember(env.apps, store.hidden, store.drawerSort) {
        val shown = env.apps.filter { !store.isHidden(it.pkg) }
        if (store.drawerSort == 1) shown.sortedByDescending { store.usageTotal(it.pkg) }
        else shown.sortedBy { shownName(it).lowercase(Locale.ROOT) }
    }
    // The locked lambda reads the latest focus through this state holder, so a focus change is
    // seen without rebuilding the model, because focus is not one of its keys.
    val focus by rememberUpdatedState(env.focus)
    val model = remember(visible, store.folders, features, store.iconShape, store.showLabels) {
        LibModel(visible, store.folders, features, store.iconShape, store.showLabels,
            { shownName(it) },
            { Badges.counts[it] ?: 0 },
            { focus.isLocked(it, store) })
    }
    LibraryView(model, onLaunch, env.onMenu, onClose, modifier)
}

@Composable
fun LibraryView(
    m: LibModel,
    onLaunch: (AppInfo) -> Unit,
    onMenu: (AppInfo) -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    insets: Boolean = true
) {
    // Saveable state keeps the query and section across configuration changes.
    var q by rememberSaveable { mutableStateOf("") }
    // "All", "f:<folder>" or a category name.
    var section by rememberSaveable { mutableStateOf("All") }
    // Trimming makes a whitespace-only query count as empty, while the field still shows q as
    // typed.
    val query = q.trim()
    // Folder chips appear in sorted id order.
    val folderIds = remember(m.folders) { m.folders.keys.sorted() }
    // Category chips come from the apps themselves, deduplicated and sorted, so a category with no
    // visible apps gets no chip.
    val groupNames = remember(m.apps) { m.apps.map { it.category }.distinct().sorted() }
    val scoped = remember(m.apps, section, m.folders) {
        when {
            section == "All" -> m.apps
            section.startsWith("f:") -> {
                // For the section "f:Work", drop(2) yields "Work". A folder that no longer exists
                // maps to an empty set and so shows no apps.
                val members = m.folders[section.drop(2)] ?: emptySet()
                m.apps.filter { it.pkg in members }
            }
            else -> m.apps.filter { it.category == section }
        }
    }
    // A query searches all apps, ignoring the section.
    val apps = if (query.isNotEmpty()) {
        // This is a case-insensitive substring match on shown name or package: "cal" matches both
        // "Calendar" and a package containing "cal".
        m.apps.filter { m.name(it).contains(query, true) || it.pkg.contains(query, true) }
    } else scoped
    // Without a query, features appear only under All and are hidden inside any folder or category
    // section.
    val features = if (query.isNotEmpty()) {
        m.features.filter { it.title.contains(query, true) || it.keywords.contains(query, true) }
    } else if (section == "All") m.features else emptyList()

    val margin = Ds.layout.margin()
    Column(
        modifier
            .background(Ds.surface.page())
            .then(
                if (insets) Modifier.windowInsetsPadding(WindowInsets.statusBars.union(WindowInsets.navigationBars))
                else Modifier
            )
            .padding(horizontal = margin)
            // Swallow taps so they don't fall through to what lies beneath.
            .pointerInput(Unit) { detectTapGestures { } }
            .semantics { paneTitle = "App Library" }
    ) {
        Row(
            Modifier.fillMaxWidth().padding(top = Ds.space.s),
            horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
            verticalAlignment = Alignment.CenterVertically
        ) {
            DsSearchField(q, { q = it }, Modifier.weight(1f), "Search apps and features")
            DsIconButton(onClose, "Close the library", icon = H2Icons.up)
        }
        DsChipRow(Modifier.padding(vertical = Ds.space.s)) {
            DsChip("All", section == "All", { section = "All" })
            folderIds.forEach { id ->
                DsChip(id, section == "f:$id", { section = "f:$id" })
            }
            groupNames.forEach { g ->
                DsChip(g, section == g, { section = g })
            }
        }
        LazyVerticalGrid(
            columns = GridCells.Adaptive(Ds.size.appIcon + Ds.space.xl),
            modifier = Modifier.weight(1f).fillMaxWidth(),
            contentPadding = PaddingValues(bottom = Ds.space.xl),
            verticalArrangement = Arrangement.spacedBy(Ds.space.s),
            horizontalArrangement = Arrangement.spacedBy(Ds.space.xs)
        ) {
            if (features.isNotEmpty()) {
                // The header spans the whole row. The "h:" key prefix keeps it distinct from the
                // "f:" feature keys and "a:" app keys, since keys in a lazy grid must be unique.
                item(key = "h:features", span = { GridItemSpan(maxLineSpan) }) {
                    DsGroupHeader("Features", Modifier.padding(top = Ds.space.s, bottom = Ds.space.xs))
                }
                items(features, key = { it.id }) { FeatureCell(it) }
            }
            if (apps.isNotEmpty()) {
                item(key = "h:apps", span = { GridItemSpan(maxLineSpan) }) {
                    DsGroupHeader(
                        if (query.isEmpty() && section != "All") section.removePrefix("f:") else "Apps",
                        Modifier.padding(top = Ds.space.s, bottom = Ds.space.xs)
                    )
                }
                items(apps, key = { "a:${it.pkg}" }) { AppCell(it, m, onLaunch, onMenu) }
            }
            // This shows only when both lists came out empty, for example when a query matches
            // nothing or a folder has no members.
            if (apps.isEmpty() && features.isEmpty()) {
                item(key = "empty", span = { GridItemSpan(maxLineSpan) }) {
                    Text(
                        "Nothing here yet",
                        modifier = Modifier.fillMaxWidth().padding(vertical = Ds.space.xl),
                        color = textLo,
                        textAlign = TextAlign.Center,
                        style = Ds.type.caption2
                    )
                }
            }
        }
    }
}

@Composable
private fun FeatureCell(f: H2Feature) {
    Column(
        Modifier.fillMaxWidth()
            .dsPressable(f.open, shape = Ds.shape.medium, label = "Open ${f.title}")
            .semantics(mergeDescendants = true) { contentDescription = f.title }
            .padding(vertical = Ds.space.xs),
        verticalArrangement = Arrangement.spacedBy(Ds.space.xs),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            Modifier.size(Ds.size.appIcon).background(Ds.surface.cell(), Ds.shape.large),
            contentAlignment = Alignment.Center
        ) {
            DsIcon(f.icon, null, tint = violet)
        }
        Text(
            f.title,
            color = textLo,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = Ds.type.caption2
        )
    }
}

@Composable
private fun AppCell(info: AppInfo, m: LibModel, onLaunch: (AppInfo) -> Unit, onMenu: (AppInfo) -> Unit) {
    // Only a positive count shows a badge, so zero or a negative value draws nothing.
    val badge = m.badge(info.pkg)
    Column(
        Modifier.fillMaxWidth()
            .dsPressable(
                onClick = { onLaunch(info) },
                shape = Ds.shape.medium,
                label = "Open ${m.name(info)}",
                pressedScale = 0.92f,
                onLongClick = { onMenu(info) },
                onLongClickLabel = "App options"
            )
            .padding(vertical = Ds.space.xs),
        verticalArrangement = Arrangement.spacedBy(Ds.space.xs),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(contentAlignment = Alignment.Center) {
            // The lock state and icon shape come from the model, so every cell uses the same shape
            // setting.
            H2AppIcon(info, Ds.size.appIcon, m.locked(info.pkg), m.iconShape)
            if (badge > 0) {
                // Counts above 99 are capped in the text, so 150 shows as "99+" while 42 shows as
                // "42".
                DsBadge(Modifier.align(Alignment.TopEnd), if (badge > 99) "99+" else badge.toString())
            }
        }
        // With labels turned off, the name is still spoken through the pressable's "Open <name>"
        // label.
        if (m.showLabels) {
            Text(
                m.name(info),
                color = textLo,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = Ds.type.caption2
            )
        }
    }
}
