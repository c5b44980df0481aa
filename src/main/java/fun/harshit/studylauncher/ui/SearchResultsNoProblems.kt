/*
 * Shows the empty state for a problem search with no matches. With no tracker token stored, it
 * points to Settings rather than suggesting other words.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsEmpty
import `fun`.harshit.studylauncher.data.Store

@Composable
internal fun SearchResultsNoProblems(
    store: Store,
): Unit {
    DsEmpty(
        icon = "🧩",
        title = "No problems found",
        body = if (store.token == null) "Add your tracker token in Settings first."
                  else "Try a different word.",
    )
}
