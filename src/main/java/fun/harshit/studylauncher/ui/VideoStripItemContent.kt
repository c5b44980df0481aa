/*
 * Composes the entry at an index as a VideoCard inside a Box sized by the lazy scope's dsItem
 * modifier.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.dsItem
import `fun`.harshit.studylauncher.data.FeedItem

internal class VideoStripItemContent(private val items: List<FeedItem>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be inside items; the list is read at call time, not copied.
        val item = items[index]
        Box(scope.dsItem()) { VideoCard(item) }
    }
}
