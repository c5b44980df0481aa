/*
 * Splits each comma-separated field into trimmed, non-empty names (" a, ,b " gives [a, b]) and
 * saves the three lists through the feed.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.Graph

/** Saves the comma-separated channels/topics/notify names, then clears busy and calls onDone. */
internal suspend fun saveFeedPrefs(
    channels: MutableState<String>,
    topics: MutableState<String>,
    notify: MutableState<String>,
    busy: MutableState<Boolean>,
    onDone: () -> Unit,
) {
    // runCatching swallows any save failure, so busy is still cleared and onDone still runs when
    // saving throws.
    runCatching {
        Graph.feed.savePrefs(
            channels.value.split(',').map { it.trim() }.filter { it.isNotEmpty() },
            topics.value.split(',').map { it.trim() }.filter { it.isNotEmpty() },
            notify.value.split(',').map { it.trim() }.filter { it.isNotEmpty() },
        )
    }
    busy.value = false
    onDone()
}
