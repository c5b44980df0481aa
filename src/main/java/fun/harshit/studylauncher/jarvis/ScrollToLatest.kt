package `fun`.harshit.studylauncher.jarvis

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State

/** Scrolls to the last transcript entry, if there is one. */
internal suspend fun scrollToLatest(list: LazyListState, uiState: State<JarvisUi>) {
    // The empty check avoids scrolling to lastIndex -1, which is not an item index.
    if (uiState.value.transcript.isNotEmpty()) list.animateScrollToItem(uiState.value.transcript.lastIndex)
}
