/*
 * Lists web actions for a query: open it as an address when flagged, a Google search, site chips
 * and Ask AI.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.runtime.Composable

@Composable
internal fun SearchResultsWebRows(
    q: String,
    looksLikeUrl: Boolean,
    ctx: Context,
    onAgent: () -> Unit,
    onClose: () -> Unit,
    enc: String,
    web: (Context, String) -> Unit,
): Unit {
    GroupLabel("Web")
    if (looksLikeUrl) {
        Row2("🌐", "Open $q", onClick = { web(ctx, if (q.startsWith("http")) q else "https://$q") })
    }
    Row2("🔎", "Search the web for \"$q\"", onClick = { web(ctx, "https://www.google.com/search?q=$enc") })
    SearchResultsWebLinks(ctx, enc, web)
    Row2("✨", "Ask AI: \"$q\"", "It can look things up and act on your phone", {
        onClose()
        onAgent()
    })
}
