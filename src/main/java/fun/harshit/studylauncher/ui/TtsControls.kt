/*
 * Draws the read-aloud bar and drives the shared speech state that ReaderTts, ttsNext and ttsStop
 * also use. Play/pause flips ttsPlaying and either stops the engine or continues through ttsNext.
 * The rate buttons store a new rate in BookPrefs and, while speaking, restart playback so the
 * change takes effect. Close hands off to ttsStop.
 */
package `fun`.harshit.studylauncher.ui

import android.webkit.WebView
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.dsGlass
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.data.BookPrefs
import `fun`.harshit.studylauncher.data.ReaderDoc

/** Play/pause, rate and stop controls of the read-aloud bar. */
@Composable
internal fun TtsControls(
    tts: ReaderTts, views: Array<WebView?>, last: Int, doc: ReaderDoc, snack: DsSnack,
    ttsAt: IntArray, ttsPlaying: MutableState<Boolean>, chapter: MutableIntState, ttsResume: MutableState<Boolean>,
    startAnchor: MutableIntState, pendingId: MutableState<String?>, ready: MutableState<Boolean>,
    shown: MutableState<Boolean>, page: MutableIntState, pages: MutableIntState, anchor: MutableIntState,
    sel: MutableState<Sel?>, ttsOn: MutableState<Boolean>,
) {
    // Rate is in hundredths of normal speed. A positive per-book value wins, and zero or less
    // falls back to the store's global rate.
    val rate = if (BookPrefs.ttsRate > 0) BookPrefs.ttsRate else Graph.store.ttsRate
    // Continues from the position held in ttsAt[0] and passes along all the shared reader state
    // that ttsNext updates.
    fun resume() = ttsNext(
        last, snack, ttsAt, tts, ttsPlaying, chapter, ttsResume, doc, views,
        startAnchor, pendingId, ready, shown, page, pages, anchor, sel, ttsOn, ttsAt[0]
    )
    Row(
        Modifier.dsGlass(Ds.shape.pill, strong = true).padding(horizontal = Ds.space.s),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Pausing only stops the engine and leaves ttsAt untouched, so resuming picks up at the
        // same spot.
        DsIconButton(
            { if (ttsPlaying.value) { ttsPlaying.value = false; tts.stop() }
            else { ttsPlaying.value = true; resume() } },
            if (ttsPlaying.value) "Pause reading aloud" else "Resume reading aloud",
            icon = if (ttsPlaying.value) DsIcons.playPause else DsIcons.play,
        )
        DsIconButton({
            // Steps down by 10 with a floor of 50, so 55 becomes 50 and 50 stays 50.
            BookPrefs.putTtsRate((rate - 10).coerceAtLeast(50))
            if (ttsPlaying.value) { tts.stop(); resume() }
        }, "Slower", icon = DsIcons.remove)
        // For example, a rate of 150 shows as "1.5x".
        Text(
            "%.1fx".format(rate / 100f), modifier = Modifier.widthIn(min = Ds.size.row),
            style = Ds.type.label.merge(Kit.tabular),
        )
        DsIconButton({
            // Steps up by 10 with a ceiling of 250, so 245 becomes 250.
            BookPrefs.putTtsRate((rate + 10).coerceAtMost(250))
            if (ttsPlaying.value) { tts.stop(); resume() }
        }, "Faster", icon = DsIcons.add)
        DsIconButton(
            { ttsStop(tts, ttsOn, ttsPlaying, views) }, "Stop reading aloud", icon = DsIcons.close,
        )
    }
}
