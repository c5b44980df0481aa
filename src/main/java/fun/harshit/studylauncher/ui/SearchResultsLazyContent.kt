/*
 * Fills the search results area. When problemsOnly is set, it shows only an empty-state prompt.
 * Otherwise it shows installed suggested apps, a clipboard panel, example queries and an Ask AI
 * row. Each callback comes from the caller, and search is closed around each action. Launching an
 * app runs onLaunch before onClose. Ask AI runs onClose before onAgent.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsEmpty
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Store

@Composable
internal fun SearchResultsLazyContent(
    store: Store,
    apps: List<AppInfo>,
    problemsOnly: Boolean,
    clip: State<String>,
    snack: DsSnack,
    ctx: Context,
    onLaunch: (String) -> Unit,
    onSetQuery: (String) -> Unit,
    onAgent: () -> Unit,
    onClose: () -> Unit,
    focus: FocusState,
) {
    if (problemsOnly) {
        DsEmpty(
            icon = "🧩",
            title = "Search your tracker",
            body = "Type a problem name or number.",
        )
    } else {
        // Suggested packages that are still installed, in suggestion order.
        val suggested = store.suggestedNow(6).mapNotNull { pkg -> apps.firstOrNull { it.pkg == pkg } }
        // The row appears only when suggestions are on and at least one of the up to six suggested
        // packages matches an installed app.
        if (suggested.isNotEmpty() && store.suggestionsOn) {
            GroupLabel("Suggested right now")
            LazyRow(horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
                // Package names key the tiles, so each tile keeps its identity when the order
                // changes; keys in a lazy list must be unique.
                items(suggested, key = { it.pkg }) { app ->
                    SuggestedApp(app, onLaunch, onClose, focus, store)
                }
            }
        }
        // Empty clipboard text, or text that is only whitespace, hides the clipboard panel
        // entirely.
        if (clip.value.isNotBlank()) {
            Panel(modifier = Modifier.padding(top = Ds.space.m), accent = false) {
                SearchClipboardContent(clip.value, ctx, onClose, onSetQuery, store, snack)
            }
        }
        Text(
            "Try: 12*(3+4)/2  ·  5 km to mi  ·  focus 45  ·  lock Instagram for 1 hour  ·  a contact",
            modifier = Modifier.padding(vertical = Ds.space.l),
            color = textLo,
            style = Ds.type.secondary,
        )
        // Search is closed first, then the agent is opened.
        Row2("✨", "Ask AI", "Plain-language requests and automations", {
            onClose()
            onAgent()
        })
    }
}

/** One suggested app: a tap opens it and closes search; locked apps are dimmed. */
@Composable
private fun SuggestedApp(app: AppInfo, onLaunch: (String) -> Unit, onClose: () -> Unit, focus: FocusState, store: Store) {
    // Lock state is read per package from focus and the store on each composition. The tap
    // launches by package name, then closes search.
    AppTile(app, focus.isLocked(app.pkg, store), { onLaunch(app.pkg); onClose() }, {})
}
