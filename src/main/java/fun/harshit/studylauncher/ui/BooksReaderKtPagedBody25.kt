package `fun`.harshit.studylauncher.ui

import android.webkit.WebView
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsEmpty
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.DsSearchField
import `fun`.harshit.core.ds.DsShimmer
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.ReaderDoc
import `fun`.harshit.studylauncher.data.SearchHit

/** In-book search sheet: a query field, a status line and the list of hits. */
internal class BooksReaderKtPagedBody25(
    private val doc: ReaderDoc,
    private val web: Array<WebView?>,
    private val last: Int,
    private val searchQ: MutableState<String>,
    private val sheet: MutableIntState,
    private val chapter: MutableIntState,
    private val pendingFind: MutableState<Pair<String, Int>?>,
    private val startAnchor: MutableIntState,
    private val pendingId: MutableState<String?>,
    private val ready: MutableState<Boolean>,
    private val shown: MutableState<Boolean>,
    private val page: MutableIntState,
    private val pages: MutableIntState,
    private val anchor: MutableIntState,
    private val sel: MutableState<Sel?>,
) {

    @Composable
    operator fun invoke(scope: ColumnScope) {
        val searchQState = searchQ
        // Seeded once from `searchQ`, so later changes to `searchQ` do not overwrite what the
        // user is typing here.
        val query = remember { mutableStateOf(searchQState.value) }
        // Results start as null, which the UI shows as the "type at least two letters" hint rather
        // than "no matches".
        val results = remember { mutableStateOf<List<SearchHit>?>(null) }
        // Starts as false, so `busyOf` always finds a Boolean here.
        val busy = remember { mutableStateOf(false) }
        // Sheet list height is 55% of the screen height in dp; for example, 800 dp gives 440.
        val sheetHeight = LocalConfiguration.current.screenHeightDp * 0.55f
        val queryText = queryOf(query)
        // Effect keyed on the query text; its block is recreated when the book changes.
        val effectDoc = doc
        LaunchedEffect(queryText) { searchBooks(effectDoc, query, searchQState, results, busy) }
        val type = Ds.type
        val title = type.title
        val modifier = Modifier
        val space = Ds.space
        Text("Search in this book",
            modifier.padding(bottom = space.s), style = title)
        val fieldText = queryOf(query)
        // Built only once, because it captures just `query`, which is itself created only once
        // above.
        val onQuery = remember { { p1: String -> queryChanged(query, p1) } }
        DsSearchField(fieldText, onQuery, modifier.fillMaxWidth(), "Word or phrase")
        val hits = resultsOf(results)
        // Loading shimmer only while nothing has arrived yet; if older hits exist during a search,
        // they stay visible.
        if (busyOf(busy) && hits == null) {
            DsShimmer(lines = 3, widths = listOf(1.0f, 0.8f, 0.9f))
        } else if (hits == null) {
            DsHint("Type at least two letters.",
                modifier.padding(top = space.s))
        } else if (hits.isEmpty()) {
            DsEmpty("\ud83d\udd0e", "No matches", body = "Try another spelling.")
        } else {
            // Results are capped, so a full list is shown as "N+".
            val countText = hits.size.toString() + (if (hits.size >= 200) "+" else "") + " " +
                (if (hits.size == 1) "match" else "matches")
            val secondary = type.secondary
            Text(countText, modifier.padding(vertical = space.s), textLo, style = secondary)
            // Fills the width but is capped at `sheetHeight`, so a long hit list scrolls inside
            // the sheet.
            val listModifier = modifier.fillMaxWidth().heightIn(max = sheetHeight.dp)
            // Only these four inputs are compared; the other holders below stay as first captured
            // until one of them changes.
            val views = web
            val lastIndex = last
            val hitDoc = doc
            val sheetState = sheet
            val chapterState = chapter
            val pendingFindState = pendingFind
            val startAnchorState = startAnchor
            val pendingIdState = pendingId
            val readyState = ready
            val shownState = shown
            val pageState = page
            val pagesState = pages
            val anchorState = anchor
            val selState = sel
            LazyColumn(listModifier) {
                hitList(hits, views, lastIndex, hitDoc, sheetState, chapterState, query, pendingFindState,
                    startAnchorState, pendingIdState, readyState, shownState, pageState, pagesState,
                    anchorState, selState, this)
            }
        }
    }

    companion object {
        /** Current text of the local query field. */
        @JvmStatic
        internal fun queryOf(state: MutableState<String>): String = state.value

        private fun queryChanged(state: MutableState<String>, text: String) {
            setQuery(state, text)
        }

        /** Adds one row per search hit to the lazy list. */
        private fun hitList(
            hits: List<SearchHit>,
            views: Array<WebView?>,
            last: Int,
            doc: ReaderDoc,
            sheet: MutableIntState,
            chapter: MutableIntState,
            query: MutableState<String>,
            pendingFind: MutableState<Pair<String, Int>?>,
            startAnchor: MutableIntState,
            pendingId: MutableState<String?>,
            ready: MutableState<Boolean>,
            shown: MutableState<Boolean>,
            page: MutableIntState,
            pages: MutableIntState,
            anchor: MutableIntState,
            sel: MutableState<Sel?>,
            scope: LazyListScope,
        ) {
            // Keys come from the index alone, so they are unique within one list even when two
            // hits are identical.
            val key = { p1: Int, p2: SearchHit -> hitKey(p1, p2) }
            val row = ItemsIndexedItem(hits,
                views, last, doc, sheet, chapter, query, pendingFind, startAnchor, pendingId, ready, shown, page, pages,
                anchor, sel)
            // The key and type lookups and the row content all read the same `hits` list, so their
            // indices line up.
            scope.itemsIndexed(hits, key) { index, _ -> row.invoke(this, index) }
        }

        /** Hits are keyed by their position in the list. */
        private fun hitKey(index: Int, hit: SearchHit): Any = index

        private fun setQuery(state: MutableState<String>, text: String) {
            state.value = text
        }

        /**
         * The cast does not check element types; a list holding other objects fails only when a
         * row reads it.
         */
        @Suppress("UNCHECKED_CAST")
        private fun resultsOf(state: MutableState<List<SearchHit>?>): List<SearchHit>? = state.value

        @JvmStatic
        internal fun setResults(state: MutableState<List<SearchHit>?>, hits: List<SearchHit>?) {
            state.value = hits
        }

        /**
         * Throws if the holder ever contains null; it is created with false.
         */
        private fun busyOf(state: MutableState<Boolean>): Boolean = state.value

        @JvmStatic
        internal fun setBusy(state: MutableState<Boolean>, busy: Boolean) {
            state.value = busy
        }
    }
}
