/*
 * Draws the reader's row of icon buttons and turns each tap into a change of shared Compose state.
 * Four buttons only write a number into sheet: 2 for Contents, 4 for search, 3 for notes and
 * bookmarks and 1 for settings. The read-aloud button instead calls ttsStop or ttsStart, depending
 * on ttsOn. All state arrives through the constructor, so any composable that reads the same
 * holders sees these writes.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import android.webkit.WebView

import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.data.ReaderDoc

import androidx.compose.foundation.layout.RowScope

internal class PagedBodyIconButtons(
    private val tts: ReaderTts,
    private val web: Array<WebView?>,
    private val last: Int,
    private val doc: ReaderDoc,
    private val snack: DsSnack,
    private val ttsAt: IntArray,
    private val sheet: MutableIntState,
    private val ttsOn: MutableState<Boolean>,
    private val ttsPlaying: MutableState<Boolean>,
    private val chrome: MutableState<Boolean>,
    private val anchor: MutableIntState,
    private val chapter: MutableIntState,
    private val ttsResume: MutableState<Boolean>,
    private val startAnchor: MutableIntState,
    private val pendingId: MutableState<String?>,
    private val ready: MutableState<Boolean>,
    private val shown: MutableState<Boolean>,
    private val page: MutableIntState,
    private val pages: MutableIntState,
    private val sel: MutableState<Sel?>,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        DsIconButton(onClick = { this.sheet.intValue = 2 }, contentDescription = "Contents", icon = DsIcons.menu)
        DsIconButton(onClick = { this.sheet.intValue = 4 }, contentDescription = "Search in the book", icon = DsIcons.search)
        DsIconButton(onClick = { this.sheet.intValue = 3 }, contentDescription = "Notes and bookmarks", icon = DsIcons.edit)
        // ttsOn is read here and again for the label and tint below. While reading is on, the
        // button shows "Stop reading aloud" in violet and a tap goes to ttsStop. While it is off,
        // the label is "Read aloud" in textHi and a tap goes to ttsStart.
        DsIconButton(onClick = {
            if (this.ttsOn.value) {
                ttsStop(this.tts, this.ttsOn, this.ttsPlaying, this.web)
            } else {
                // Arguments are positional, so this order has to match ttsStart's parameter list.
                // Swapping two holders of the same type, such as ttsOn and ttsPlaying, would still
                // compile.
                ttsStart(
                    this.ttsOn,
                    this.ttsPlaying,
                    this.sheet,
                    this.chrome,
                    this.anchor,
                    this.last,
                    this.snack,
                    this.ttsAt,
                    this.tts,
                    this.chapter,
                    this.ttsResume,
                    this.doc,
                    this.web,
                    this.startAnchor,
                    this.pendingId,
                    this.ready,
                    this.shown,
                    this.page,
                    this.pages,
                    this.sel,
                )
            }
        }, contentDescription = if (this.ttsOn.value) "Stop reading aloud" else "Read aloud", tint = if (this.ttsOn.value) violet else textHi, icon = DsIcons.volumeUp)
        DsIconButton(onClick = { this.sheet.intValue = 1 }, contentDescription = "Reader settings", icon = DsIcons.settings)
    }
}
