package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsLargeTitleScaffold
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.core.ds.DsSearchField
import `fun`.harshit.core.ds.DsSwitchRow
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.surface
import `fun`.harshit.core.ds.layout
import `fun`.harshit.studylauncher.data.Store
import `fun`.harshit.studylauncher.ui.SettingsIndex
import `fun`.harshit.studylauncher.ui.settingsGoto

/**
 * New Home's settings: the home style switch, then the settings categories, or the settings
 * matching the query. Picking one opens the full settings at that place.
 */
@Composable
fun Home2Settings(store: Store, onClassic: () -> Unit, onClose: () -> Unit, modifier: Modifier = Modifier) {
    var query by rememberSaveable { mutableStateOf("") }
    val cats = remember {
        SettingsIndex.PAGE_NAMES.map { (id, title) ->
            H2SettingsCat(id, title, iconOf(id), "${SettingsIndex.count(id)} settings")
        }
    }
    val goto: (String, String) -> Unit = { page, key ->
        settingsGoto(page, key)
        onClose()
        onClassic()
    }
    Box(modifier.fillMaxSize().background(Ds.surface.page())) {
        DsLargeTitleScaffold(title = "Settings", onBack = onClose, backLabel = "Home") { inner ->
            LazyColumn(
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(
                    start = Ds.layout.margin(), end = Ds.layout.margin(),
                    top = inner.calculateTopPadding() + Ds.space.s, bottom = Ds.space.l,
                ),
                verticalArrangement = Arrangement.spacedBy(Ds.space.s),
            ) {
                item(key = "query") { DsSearchField(query, { query = it }, placeholder = "Search settings") }
                if (query.isBlank()) {
                    item(key = "style") {
                        DsSwitchRow(
                            "New Home", Home2Prefs.styleIsNew(store), { Home2Prefs.setStyle(store, it) },
                            description = "Tiles, a dock and an app library",
                        )
                    }
                    items(cats, key = { "cat:" + it.id }) { c ->
                        DsListRow(
                            c.title, subtitle = c.summary, showChevron = true,
                            leading = { DsIcon(c.icon, null, tint = violet) },
                            onClick = { goto(c.id, "") },
                        )
                    }
                    item(key = "all") { DsListRow("All settings", showChevron = true, onClick = { onClose(); onClassic() }) }
                } else {
                    items(SettingsIndex.search(query.trim()), key = { "hit:" + it.page + ":" + it.key + ":" + it.title }) { h ->
                        DsListRow(
                            h.title, subtitle = h.sub.ifBlank { SettingsIndex.pageName(h.page) }, showChevron = true,
                            onClick = { goto(h.page, h.key) },
                        )
                    }
                }
            }
        }
    }
}

/** The glyph for a settings category. */
private fun iconOf(page: String): ImageVector = when (page) {
    "focus" -> H2Icons.lock
    "home" -> H2Icons.grid
    "apps" -> H2Icons.folder
    "markets" -> H2Icons.chart
    "companion" -> DsIcons.paw
    "" -> DsIcons.sparkle
    "accounts" -> H2Icons.users
    "alerts" -> H2Icons.bell
    "system" -> H2Icons.shield
    else -> H2Icons.gear
}
