/*
 * Renders one search hit as a pressable row and jumps the reader to it on tap. The row shows a
 * snippet built from the hit's surrounding text, with the chapter title beneath it. The reader
 * state holders are passed in from outside and shared with goChapter. A tap first sets sheetState
 * to 0. It then either runs the find in the current chapter's WebViews, or stores the query and
 * hit.nth in pendingFindState before calling goChapter.
 */
package `fun`.harshit.studylauncher.ui

import android.webkit.WebView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.data.ReaderDoc
import `fun`.harshit.studylauncher.data.SearchHit
import org.json.JSONObject

/**
 * Search result row: tapping a hit runs bk.find in the current chapter, or opens the hit's
 * chapter first and leaves the find pending.
 */
internal class ItemsIndexedItem(
    private val items: List<SearchHit>,
    private val webViews: Array<android.webkit.WebView?>,
    private val lastPage: Int,
    private val readerDoc: ReaderDoc,
    private val sheetState: MutableIntState,
    private val chapterState: MutableIntState,
    private val queryState: MutableState<String>,
    private val pendingFindState: MutableState<Pair<String, Int>?>,
    private val startAnchorState: MutableIntState,
    private val pendingIdState: MutableState<String?>,
    private val readyState: MutableState<Boolean>,
    private val shownState: MutableState<Boolean>,
    private val pageState: MutableIntState,
    private val pagesState: MutableIntState,
    private val anchorState: MutableIntState,
    private val selState: MutableState<Sel?>,
) {
    @Composable
    operator fun invoke(item: LazyItemScope, index: Int) {
        val hit = items[index]
        // The snippet keeps at most the last 40 characters before the match and the first 60 after
        // it, and always adds the ellipses. For example, a 100-character before-text keeps
        // characters 60 to 99.
        val annotated = buildAnnotatedString { append("…${hit.before.takeLast(40)}")
            withStyle(SpanStyle(color = violet, fontWeight = FontWeight.SemiBold)) { append(hit.match) }
            append("${hit.after.take(60)}…") }
        // Only hit, webViews, lastPage and readerDoc rebuild the lambda. The chapter, query and
        // other states are read through .value when the row is tapped, so each tap sees their
        // current values.
        val jumpTo: () -> Unit = remember(hit, webViews, lastPage, readerDoc) {
            {
                sheetState.intValue = 0
                // JSONObject.quote turns the query into a quoted, escaped JavaScript string
                // literal, so quotes or backslashes in it cannot break the script.
                if (hit.chapter == chapterState.intValue) js(webViews, "bk.find(${JSONObject.quote(queryState.value)},${hit.nth})")
                else { // different chapter: keep the find pending and open that chapter
                    pendingFindState.value = queryState.value to hit.nth
                    goChapter(lastPage, readerDoc, chapterState, webViews, startAnchorState, pendingIdState, readyState, shownState, pageState, pagesState, anchorState, selState, hit.chapter, 0)
                }
            }
        }
        Column(
            Modifier.fillMaxWidth().dsPressable(onClick = jumpTo, shape = Ds.shape.medium, pressedScale = 0.985f)
                .heightIn(min = Ds.size.row).padding(Ds.space.s),
            Arrangement.Top, Alignment.Start,
        ) {
            Text(text = annotated, style = Ds.type.body, maxLines = 3)
            // getOrNull leaves the caption empty when hit.chapter is outside the titles list.
            Text(text = readerDoc.titles.getOrNull(hit.chapter) ?: "", color = textLo,
                style = Ds.type.caption)
        }
    }
}
