/*
 * Renders the empty-feed state as a Compose call with a Refresh action that runs the supplied
 * callback; the column scope goes unused.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsEmpty

internal class ForYouItemsEmptyContent(private val onRefresh: () -> Unit) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        DsEmpty("📡", "The feed is not ready yet", body = "Your server is still setting it up. Try again in a minute.", actionLabel = "Refresh", onAction = onRefresh)
    }
}
