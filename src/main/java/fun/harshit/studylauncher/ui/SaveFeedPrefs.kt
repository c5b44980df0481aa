/*
 * Splits each comma-separated field into trimmed, non-empty names (" a, ,b " gives [a, b]) and
 * saves the three lists through the feed.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.Graph

/** Saves the comma-separated channels/topics/notify names, then clears busy and calls onDone once saved. */
internal suspend fun saveFeedPrefs(
    channels: MutableState<String>,
    topics: MutableState<String>,
    notify: MutableState<String>,
    busy: MutableState<Boolean>,
    onDone: () -> Unit,
) {
    // runCatching keeps a save failure from escaping, so busy is still cleared; onDone runs only
    // when the save succeeded, leaving the entered names in place otherwise.
    val saved = runCatching {
        Graph.feed.savePrefs(
            channels.value.split(',').map { it.trim() }.filter { it.isNotEmpty() },
            topics.value.split(',').map { it.trim() }.filter { it.isNotEmpty() },
            notify.value.split(',').map { it.trim() }.filter { it.isNotEmpty() },
        )
    }.isSuccess
    busy.value = false
    if (saved) onDone()
}
