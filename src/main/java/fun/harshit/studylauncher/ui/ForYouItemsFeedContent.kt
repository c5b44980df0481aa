/*
 * Lays out a loaded feed as a set of panels, choosing one of two arrangements from the available
 * width. The mail panel, channels panel and interview radar card appear in both layouts. Each
 * video strip appears only when its list is non-empty. Problem strings picked on the radar card go
 * to onProblem, and channel editing goes through onEdit.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.studylauncher.data.FeedState

internal class ForYouItemsFeedContent(private val feed: FeedState, private val onEdit: () -> Unit, private val onProblem: (String) -> Unit) {
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        // Wide layout: a row with two weighted columns; otherwise a single column. A width of
        // exactly 600 already counts as wide.
        if (scope.maxWidth >= 600.dp) {
            // Both columns take weight 1, so they split the row width equally.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Ds.space.m)) {
                // The left column holds mail, then channel videos, then the channels panel; the
                // radar card and prep videos go in the right column.
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
                    MailPanel(feed)
                    if (feed.videos.isNotEmpty()) VideoStrip("New from your channels", null, feed.videos, "v-")
                    ChannelsPanel(feed, onEdit)
                }
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
                    // The lambda hands the problem string to onProblem unchanged.
                    InterviewRadarCard { onProblem(it) }
                    if (feed.prep.isNotEmpty()) VideoStrip("Interview prep", "New from trusted channels", feed.prep, "p-")
                }
            }
        } else {
            // The narrow order puts the radar card first and both video strips before the channels
            // panel, so it differs from reading the wide columns left to right.
            Column(verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
                InterviewRadarCard { onProblem(it) }
                MailPanel(feed)
                if (feed.videos.isNotEmpty()) VideoStrip("New from your channels", null, feed.videos, "v-")
                if (feed.prep.isNotEmpty()) VideoStrip("Interview prep", "New from trusted channels", feed.prep, "p-")
                ChannelsPanel(feed, onEdit)
            }
        }
    }
}
