/*
 * Renders a note and three text fields, each bound to one of the caller's string states. Every
 * edit writes the raw text straight into that state; nothing is split or checked here. The caller
 * later passes the same states to saveFeedPrefs, which does the comma splitting.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.CardNote
import `fun`.harshit.core.ds.DsField
import androidx.compose.foundation.layout.ColumnScope

/**
 * Content of the feed preferences dialog: a note and one comma-separated
 * field each for channels, topics and the names to be notified about.
 */
internal class FeedPrefsDialog2(
    private val channels: MutableState<String>,
    private val topics: MutableState<String>,
    private val notify: MutableState<String>,
) {
    /**
     * Each updater replaces the whole text of its state, so commas and spaces are stored exactly
     * as typed.
     */
    private fun updateChannels(value: String) {
        channels.value = value
    }

    private fun updateTopics(value: String) {
        topics.value = value
    }

    private fun updateNotify(value: String) {
        notify.value = value
    }

    @Composable
    operator fun invoke(scope: ColumnScope) {
        CardNote(
            "Interview-prep videos only come from the channels you trust. " +
                "Separate names with commas.",
        )
        // The bound reference is remembered per state object, so the field gets the same callback
        // across recompositions until a different state is passed.
        DsField(
            channels.value, remember(channels) { ::updateChannels }, Modifier.fillMaxWidth(), "Channels",
            minLines = 3,
        )
        DsField(
            topics.value, remember(topics) { ::updateTopics }, Modifier.fillMaxWidth(), "Topics",
            minLines = 2,
        )
        DsField(
            notify.value, remember(notify) { ::updateNotify }, Modifier.fillMaxWidth(),
            "Notify me the moment these upload", minLines = 2,
        )
    }
}
