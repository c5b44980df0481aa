package `fun`.harshit.studylauncher.ui

import A.y_2
import J4.H_2
import W.f0_2
import W.i0_2
import W.o_2
import W.s_2
import W4.c_2
import W4.e_2
import W4.f_2
import android.content.res.Configuration
import android.webkit.WebView
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import `fun`.harshit.core.ds.ComposerSteps
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsColorsKt
import `fun`.harshit.core.ds.DsComponentsKt
import `fun`.harshit.core.ds.DsExtraDKt
import `fun`.harshit.studylauncher.data.ReaderDoc
import `fun`.harshit.studylauncher.data.SearchHit
import z.z_2

/** In-book search sheet: a query field, a status line and the list of hits. */
internal class BooksReaderKtPagedBody25(
    private val doc: ReaderDoc,
    private val web: Array<WebView?>,
    private val last: Int,
    private val searchQ: i0_2,
    private val sheet: f0_2,
    private val chapter: f0_2,
    private val pendingFind: i0_2,
    private val startAnchor: f0_2,
    private val pendingId: i0_2,
    private val ready: i0_2,
    private val shown: i0_2,
    private val page: f0_2,
    private val pages: f0_2,
    private val anchor: f0_2,
    private val sel: i0_2,
) : f_2 {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        invoke(p1 as z_2, p2 as o_2, (p3 as Number).toInt())
        return H_2.a
    }

    fun invoke(scope: z_2, composer: o_2, changed: Int) {
        if ((changed and 0x11) == 16) {
            val skipping = composer as s_2
            if (skipping.D()) {
                skipping.T()
                return
            }
        }
        val s = composer as s_2
        s.Z(-858920919)
        val searchQState = searchQ
        var queryValue = s.P()
        val empty = W.n_2.b
        val policy = W.W_2.m
        if (queryValue == empty) {
            // Seeded once from `searchQ`, so later changes to `searchQ` do not overwrite what the
            // user is typing here.
            queryValue = W.d_2.S(BooksReaderKt.`PagedBody$lambda$155`(searchQState), policy)
            s.j0(queryValue)
        }
        val query = queryValue as i0_2
        // Results start as null, which the UI shows as the "type at least two letters" hint rather
        // than "no matches".
        var resultsValue = ComposerSteps.nextRemembered(s, false, -858919112)
        if (resultsValue == empty) {
            resultsValue = W.d_2.S(null, policy)
            s.j0(resultsValue)
        }
        val results = resultsValue as i0_2
        // Starts as false, so `busyOf` always finds a Boolean here.
        var busyValue = ComposerSteps.nextRemembered(s, false, -858916825)
        if (busyValue == empty) {
            busyValue = W.d_2.S(false, policy)
            s.j0(busyValue)
        }
        val busy = busyValue as i0_2
        s.r(false)
        // Sheet list height is 55% of the screen height in dp; for example, 800 dp gives 440.
        val sheetHeight = (s.l(AndroidCompositionLocals_androidKt.a) as Configuration).screenHeightDp * 0.55f
        val queryText = queryOf(query)
        // Effect keyed on the query text; its block is recreated when the book changes.
        s.Z(-858912546)
        val docChanged = s.i(doc)
        val searchQForEffect = searchQ
        val effectDoc = doc
        var effectValue = s.P()
        // Only a change of `doc` forces a new effect block; the other captured holders keep their
        // first instances.
        if (docChanged || effectValue == empty) {
            effectValue = `BooksReaderKt$PagedBody$25$1$1`(query, searchQForEffect, results, busy, effectDoc, null)
            s.j0(effectValue)
        }
        val effect = effectValue as e_2
        s.r(false)
        W.d_2.g(s, effect, queryText)
        val type = Ds.type.INSTANCE
        val title = type.title
        val modifier = i0.q_2.Companion
        val space = Ds.space.INSTANCE
        S.T3_2.b("Search in this book",
            androidx.compose.foundation.layout.a_2.n(modifier, 0.0f, 0.0f, 0.0f, space.getS_D9Ej5fM(), 7), 0L, 0L, null,
            null, null, 0L, null, null, 0L, 0, false, 0, 0, null, title, s, 6, 0, 65532)
        val fieldText = queryOf(query)
        s.Z(-858900497)
        var onQueryValue = s.P()
        // Built only once, because it captures just `query`, which is itself created only once
        // above.
        if (onQueryValue == empty) {
            onQueryValue = object : c_2 {
                override fun invoke(p1: Any?): Any? = queryChanged(query, p1 as String?)
            }
            s.j0(onQueryValue)
        }
        val onQuery = onQueryValue as c_2
        s.r(false)
        DsComponentsKt.DsSearchField(fieldText, onQuery, androidx.compose.foundation.layout.c_2.d(modifier, 1.0f),
            "Word or phrase", null, false, s, 3504, 48)
        val hits = resultsOf(results)
        // Loading shimmer only while nothing has arrived yet; if older hits exist during a search,
        // they stay visible.
        if (busyOf(busy) && hits == null) {
            s.Z(-858896070)
            DsComponentsKt.DsShimmer_942rkJo(null, 3, 0.0f, Y4.a_2.I(arrayOf(1.0f, 0.8f, 0.9f)), s, 3120, 5)
            s.r(false)
        } else if (hits == null) {
            s.Z(-858893523)
            DsExtraDKt.DsHint_FNF3uiM("Type at least two letters.",
                androidx.compose.foundation.layout.a_2.n(modifier, 0.0f, space.getS_D9Ej5fM(), 0.0f, 0.0f, 13), 0L, s,
                6, 4)
            s.r(false)
        } else if (hits.isEmpty()) {
            s.Z(-858890336)
            DsComponentsKt.DsEmpty("\ud83d\udd0e", "No matches", null, "Try another spelling.", null, null, null, s,
                3126, 116)
            s.r(false)
        } else {
            s.Z(-855675304)
            // Results are capped, so a full list is shown as "N+".
            val countText = hits.size.toString() + (if (hits.size >= 200) "+" else "") + " " +
                KitKt.plural(hits.size, "match", "matches")
            val secondary = type.secondary
            val textLo = DsColorsKt.getTextLo()
            S.T3_2.b(countText, androidx.compose.foundation.layout.a_2.l(modifier, 0.0f, space.getS_D9Ej5fM(), 1), textLo,
                0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, secondary, s, 0, 0, 65528)
            // Fills the width but is capped at `sheetHeight`, so a long hit list scrolls inside
            // the sheet.
            val listModifier = androidx.compose.foundation.layout.c_2.h(
                androidx.compose.foundation.layout.c_2.d(modifier, 1.0f), 0.0f, sheetHeight, 1)
            s.Z(-858877942)
            // Only these four inputs are compared; the other holders below stay as first captured
            // until one of them changes.
            val inputsChanged = s.i(hits) or s.i(web) or s.e(last) or s.i(doc)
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
            var contentValue = s.P()
            if (inputsChanged || contentValue == empty) {
                contentValue = object : c_2 {
                    override fun invoke(p1: Any?): Any? =
                        hitList(hits, views, lastIndex, hitDoc, sheetState, chapterState, query, pendingFindState,
                            startAnchorState, pendingIdState, readyState, shownState, pageState, pagesState,
                            anchorState, selState, p1 as y_2)
                }
                s.j0(contentValue)
            }
            val content = contentValue as c_2
            s.r(false)
            B4.a_2.b(listModifier, null, null, false, null, null, null, false, content, s, 0, 254)
            s.r(false)
        }
    }

    companion object {
        /** Current text of the local query field. */
        @JvmStatic
        internal fun queryOf(state: i0_2): String? = state.value as String?

        private fun queryChanged(state: i0_2, text: String?): H_2 {
            setQuery(state, text)
            return H_2.a
        }

        /** Adds one row per search hit to the lazy list. */
        private fun hitList(
            hits: List<SearchHit>,
            views: Array<WebView?>,
            last: Int,
            doc: ReaderDoc,
            sheet: f0_2,
            chapter: f0_2,
            query: i0_2,
            pendingFind: i0_2,
            startAnchor: f0_2,
            pendingId: i0_2,
            ready: i0_2,
            shown: i0_2,
            page: f0_2,
            pages: f0_2,
            anchor: f0_2,
            sel: i0_2,
            scope: y_2,
        ): H_2 {
            // Keys come from the index alone, so they are unique within one list even when two
            // hits are identical.
            val key = object : e_2 {
                override fun invoke(p1: Any?, p2: Any?): Any? = hitKey((p1 as Number).toInt(), p2 as SearchHit)
            }
            val size = hits.size
            val keyOf = `BooksReaderKt$PagedBody$25$invoke$lambda$19$lambda$18$$inlined$itemsIndexed$default$1`(key,
                hits)
            val typeOf = `BooksReaderKt$PagedBody$25$invoke$lambda$19$lambda$18$$inlined$itemsIndexed$default$2`(hits)
            val row = `BooksReaderKt$PagedBody$25$invoke$lambda$19$lambda$18$$inlined$itemsIndexed$default$3`(hits,
                views, last, doc, sheet, chapter, query, pendingFind, startAnchor, pendingId, ready, shown, page, pages,
                anchor, sel)
            // The key and type lookups and the row content all read the same `hits` list, so their
            // indices line up.
            scope.items(size, keyOf, typeOf, e0.c_2(-1091073711, row, true))
            return H_2.a
        }

        /** Hits are keyed by their position in the list. */
        private fun hitKey(index: Int, hit: SearchHit): Any = index

        private fun setQuery(state: i0_2, text: String?) {
            state.value = text
        }

        /**
         * The cast does not check element types; a list holding other objects fails only when a
         * row reads it.
         */
        @Suppress("UNCHECKED_CAST")
        private fun resultsOf(state: i0_2): List<SearchHit>? = state.value as List<SearchHit>?

        @JvmStatic
        internal fun setResults(state: i0_2, hits: List<SearchHit>?) {
            state.value = hits
        }

        /**
         * Throws if the holder ever contains null; it is created with false.
         */
        private fun busyOf(state: i0_2): Boolean = state.value as Boolean

        @JvmStatic
        internal fun setBusy(state: i0_2, busy: Boolean) {
            state.value = busy
        }
    }
}
