/*
 * Shows the feed's error message in a retryable error view; a null error becomes an empty message,
 * and retry calls the refresh callback.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsError
import `fun`.harshit.studylauncher.data.FeedState

internal class ForYouItemsErrorContent(private val feed: FeedState, private val onRefresh: () -> Unit) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        DsError(feed.error.orEmpty(), onRetry = onRefresh, title = "Couldn't load your feed")
    }
}
