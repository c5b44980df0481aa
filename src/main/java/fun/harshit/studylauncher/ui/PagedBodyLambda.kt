package `fun`.harshit.studylauncher.ui

import W.f0_2
import W.i0_2
import W.s_2
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.webkit.WebView
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsColorsKt
import `fun`.harshit.core.ds.DsControlsKt
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.studylauncher.data.Anno
import `fun`.harshit.studylauncher.data.BookAnnos
import `fun`.harshit.studylauncher.data.BookPrefs
import `fun`.harshit.studylauncher.data.ChapterSrc
import `fun`.harshit.studylauncher.data.LocalBook
import `fun`.harshit.studylauncher.data.ReaderDoc
import T1.t_2

// Content of the paged reader's box: the book WebView with its layout/mark/reveal effects,
// the error line, spine shade, footer, progress bar, page HUD, TTS bar and the selection bar.
internal class PagedBodyLambda(
    private val hinge: Float?,
    private val margin: Int,
    private val css: String,
    private val ms: Int,
    private val web: Array<WebView?>,
    private val bandDp: Float,
    private val last: Int,
    private val doc: ReaderDoc,
    private val snack: DsSnack,
    private val tts: ReaderTts,
    private val ttsAt: IntArray,
    private val bridge: ReaderBridge,
    private val theme: RTheme,
    private val fgColor: Long,
    private val local: LocalBook,
    private val overall: Float,
    private val chMinLeft: Int,
    private val marks: List<Anno>,
    private val readyState: i0_2,
    private val loadTickState: f0_2,
    private val startAnchorState: f0_2,
    private val chapterState: f0_2,
    private val annosState: i0_2,
    private val dbgState: i0_2,
    private val pendingIdState: i0_2,
    private val pendingFindState: i0_2,
    private val ttsResumeState: i0_2,
    private val ttsPlayingState: i0_2,
    private val shownState: i0_2,
    private val pageState: f0_2,
    private val pagesState: f0_2,
    private val anchorState: f0_2,
    private val selState: i0_2,
    private val ttsOnState: i0_2,
    private val chromeState: i0_2,
    private val hudState: f0_2,
    private val density: b1.c_2,
    private val ctx: Context,
    private val noteForState: i0_2,
    private val defineState: i0_2,
    private val webSheetState: i0_2,
) : W4.f_2 {

    override fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?): Any {
        invoke(scope as z.v_2, composerArg as W.o_2, (changedArg as Number).toInt())
        return J4.H_2.a
    }

    fun invoke(v: z.v_2, composerIn: W.o_2, changedFlags: Int) {
        var changed = changedFlags
        if ((changed and 6) == 0) changed = changed or if ((composerIn as s_2).g(v)) 4 else 2
        if ((changed and 0x13) == 18) {
            val skipping = composerIn as s_2
            if (skipping.D()) {
                skipping.T()
                return
            }
        }
        val w = v as z.w_2
        val width = w.c().toInt()
        // Spread pref: 1 = single page, 2 = always two pages, otherwise two pages from 600 wide.
        val nSpread = BookPrefs.spread
        val spreadPages = if (nSpread != 1 && (nSpread == 2 || width >= 600)) 2 else 1
        val hingeFrac = if (spreadPages == 2 && hinge != null) { hinge } else 0f
        val cssKey = "${width}x${w.b().toInt()}"
        val keys = arrayOf<Any?>(
            BooksReaderKt.pagedBodyReady(readyState),
            BooksReaderKt.pagedBodyLoadTick(loadTickState),
            spreadPages,
            margin,
            hingeFrac,
            css,
            ms,
            cssKey,
        )
        val composer = composerIn as s_2
        // Value of a remembered slot that was never filled.
        val empty = W.n_2.b

        // Re-applies the column layout whenever any geometry or typography key changes.
        composer.Z(-1712011589)
        val layoutChanged = composer.i(web) or composer.g(css) or composer.e(spreadPages) or composer.e(margin) or
            composer.d(hingeFrac) or composer.d(bandDp) or composer.e(ms) or composer.e(last) or composer.i(doc) or
            composer.i(snack) or composer.i(tts) or composer.i(ttsAt)
        var reapply = composer.P()
        if (layoutChanged || reapply === empty) {
            reapply = LayoutEffect(
                web, css, spreadPages, margin, hingeFrac, bandDp, ms, readyState, startAnchorState, chapterState,
                annosState, dbgState, pendingIdState, pendingFindState, ttsResumeState, last, snack, ttsAt, tts,
                ttsPlayingState, doc, shownState, pageState, pagesState, anchorState, selState, ttsOnState, null,
            )
            composer.j0(reapply)
        }
        composer.r(false)
        W.d_2.j(keys, reapply as W4.e_2, composer)

        // Re-draws the annotation marks when the list, the chapter or readiness changes.
        val annos = BooksReaderKt.pagedBodyAnnos(annosState)
        val chapter = BooksReaderKt.pagedBodyChapter(chapterState)
        val ready = BooksReaderKt.pagedBodyReady(readyState)
        composer.Z(-1711973481)
        val marksChanged = composer.i(web)
        var remark = composer.P()
        if (marksChanged || remark === empty) {
            remark = AnnosEffect(readyState, chapterState, annosState, web, null)
            composer.j0(remark)
        }
        composer.r(false)
        W.d_2.i(annos, chapter, ready, remark as W4.e_2, composer)

        // Controls when the settled page is shown.
        val readyNow = BooksReaderKt.pagedBodyReady(readyState)
        val loadTick = BooksReaderKt.pagedBodyLoadTick(loadTickState)
        val chapterNow = BooksReaderKt.pagedBodyChapter(chapterState)
        composer.Z(-1711970096)
        var reveal = composer.P()
        if (reveal === empty) {
            reveal = ShownEffect(readyState, shownState, null)
            composer.j0(reveal)
        }
        composer.r(false)
        W.d_2.i(readyNow, loadTick, chapterNow, reveal as W4.e_2, composer)

        // Fade the page view in once it is shown.
        val vanish = if (BooksReaderKt.pagedBodyShown(shownState)) 1f else 0f
        val motionSpec = Ds.motion
        val fade = t.h_2.b(vanish, motionSpec.effectFast(), "pageFade", composer, 3072, 20)
        val modifier = i0.q_2.Companion
        val fill = androidx.compose.foundation.layout.c_2.c
        composer.Z(-1711924972)
        val fadeChanged = composer.g(fade)
        var fadeLayer = composer.P()
        if (fadeChanged || fadeLayer === empty) {
            fadeLayer = FadeLayer(fade, 1)
            composer.j0(fadeLayer)
        }
        composer.r(false)
        val webModifier = androidx.compose.ui.graphics.a_2.a(fill, fadeLayer as W4.c_2)

        composer.Z(-1711962378)
        val factoryChanged = composer.i(bridge) or composer.i(web)
        var factory = composer.P()
        if (factoryChanged || factory === empty) {
            factory = WebViewFactory(bridge, web, readyState, loadTickState, 0)
            composer.j0(factory)
        }
        composer.r(false)
        composer.Z(-1711907787)
        val releaseChanged = composer.i(web)
        var release = composer.P()
        if (releaseChanged || release === empty) {
            release = WebViewRelease(web, 1)
            composer.j0(release)
        }
        composer.r(false)
        composer.Z(-1711923149)
        val updateChanged = composer.i(doc) or composer.g(theme)
        var update = composer.P()
        if (updateChanged || update === empty) {
            update = WebViewUpdate(doc, theme, chapterState, 1)
            composer.j0(update)
        }
        composer.r(false)
        androidx.compose.ui.viewinterop.a_2.b(
            factory as W4.c_2, webModifier, null, release as W4.c_2, update as W4.c_2, composer, 0, 4,
        )

        // Diagnostic line, shown whenever the reader reports an error.
        composer.Z(-1711905187)
        val dbgBlank = e5.o_2.L0(BooksReaderKt.pagedBodyDbg(dbgState))
        val hudAlign = i0.b_2.f
        val box = androidx.compose.foundation.layout.b_2.a
        if (!dbgBlank) {
            S.T3_2.b(
                "Reader error: " + BooksReaderKt.pagedBodyDbg(dbgState),
                androidx.compose.foundation.layout.a_2.j(box.a(modifier, hudAlign), Ds.space.getL_D9Ej5fM()),
                DsColorsKt.getBad(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                Ds.type.secondary, composer, 0, 0, 65528,
            )
        }
        composer.r(false)

        composer.Z(-1711897898)
        if (spreadPages == 2) {
            BooksPagedKt.SpineShade_ek8zF_U(p0.B_2.c(fgColor, 0.1f), composer, 0)
        }
        composer.r(false)

        val footerChapter = if (doc.count > 1) doc.titles[BooksReaderKt.pagedBodyChapter(chapterState)] else local.item.title
        val whole = A0.o_2.e((overall * 100).toInt(), "%")
        val wholeNow = if (chMinLeft >= 1) {
            val page = BooksReaderKt.pagedBodyPage(pageState) + 1
            val pages = BooksReaderKt.pagedBodyPages(pagesState)
            val minutes = BooksReaderKt.fmtMin(chMinLeft)
            t_2.l(m.A_2.o(page, pages, "Page ", " of ", "  ·  "), minutes, " left")
        } else {
            A0.o_2.g("Page ", BooksReaderKt.pagedBodyPage(pageState) + 1, BooksReaderKt.pagedBodyPages(pagesState), " of ")
        }
        val dimInk = p0.B_2.c(fgColor, 0.6f)
        val markInk = if (marks.isNotEmpty()) p0.B_2(p0.p0_2.c(theme.accent)) else null
        val scopeFlags = changed and 0xe
        BooksPagedKt.ReaderFooter_nfW6_Ss(w, footerChapter, whole, wholeNow, margin, dimInk, markInk, composer, scopeFlags)

        // Whole-book progress bar, hidden while the chrome is up.
        composer.Z(-1711881039)
        val chromeUp = BooksReaderKt.pagedBodyChrome(chromeState)
        val barAlign = i0.b_2.i
        if (!chromeUp) {
            DsControlsKt.DsProgress_MBs18nI(
                overall, box.a(modifier, barAlign), p0.B_2.c(p0.p0_2.c(theme.accent), 0.5f),
                Ds.space.getHair_D9Ej5fM(), composer, 0, 0,
            )
        }
        composer.r(false)

        val hudVisible = BooksReaderKt.pagedBodyHud(hudState) > 0
        androidx.compose.animation.a_2.d(
            hudVisible, box.a(modifier, hudAlign), s.A_2.b(motionSpec.effectFast(), 0f, 2),
            s.A_2.c(motionSpec.effectDefault(), 2), null,
            e0.i_2.c(-715903087, PagedBodyHud(hudState), composer), composer, 196608, 16,
        )

        // TTS bar while speech is on and the chrome is hidden.
        val ttsVisible = BooksReaderKt.pagedBodyTtsOn(ttsOnState) && !BooksReaderKt.pagedBodyChrome(chromeState)
        androidx.compose.animation.a_2.d(
            ttsVisible,
            androidx.compose.foundation.layout.a_2.n(box.a(modifier, barAlign), 0f, 0f, 0f, Ds.space.getXxl_D9Ej5fM(), 7),
            s.A_2.b(motionSpec.effectDefault(), 0f, 2), s.A_2.c(motionSpec.effectExit(), 2), null,
            e0.i_2.c(
                -1830928390,
                PagedBodyTtsBar(
                    tts, web, last, doc, snack, ttsAt, ttsPlayingState, chapterState, ttsResumeState,
                    startAnchorState, pendingIdState, readyState, shownState, pageState, pagesState, anchorState,
                    selState, ttsOnState,
                ),
                composer,
            ),
            composer, 196608, 16,
        )

        val sel = BooksReaderKt.pagedBodySel(selState)
        if (sel != null) {
            val axis = sel
            val cinema = density
            val toPx = bandDp
            val savedBook = local
            val translateMe = web
            val translateCtx = ctx
            val translateSnack = snack
            val pillDpd = cinema.b()
            val cWidth = w.c()

            composer.Z(-637871165)
            val highlightChanged = composer.g(axis) or composer.i(savedBook) or composer.i(translateMe)
            var onHighlight = composer.P()
            if (highlightChanged || onHighlight === empty) {
                onHighlight = HighlightAction(axis, savedBook, chapterState, annosState, selState, translateMe)
                composer.j0(onHighlight)
            }
            composer.r(false)

            composer.Z(-637862189)
            val noteChanged = composer.g(axis) or composer.i(translateMe)
            var onNote = composer.P()
            if (noteChanged || onNote === empty) {
                onNote = SelectionAction(axis, noteForState, selState, translateMe, 0)
                composer.j0(onNote)
            }
            composer.r(false)

            composer.Z(-637859593)
            val defineChanged = composer.g(axis) or composer.i(translateMe)
            var onDefine = composer.P()
            if (defineChanged || onDefine === empty) {
                onDefine = SelectionAction(axis, defineState, selState, translateMe, 1)
                composer.j0(onDefine)
            }
            composer.r(false)

            composer.Z(-637856807)
            val searchChanged = composer.g(axis) or composer.i(translateMe)
            var onSearch = composer.P()
            if (searchChanged || onSearch === empty) {
                onSearch = SelectionAction(axis, webSheetState, selState, translateMe, 2)
                composer.j0(onSearch)
            }
            composer.r(false)

            composer.Z(-637851845)
            val translateChanged = composer.g(axis) or composer.i(translateMe)
            var onTranslate = composer.P()
            if (translateChanged || onTranslate === empty) {
                onTranslate = SelectionAction(axis, webSheetState, selState, translateMe, 3)
                composer.j0(onTranslate)
            }
            composer.r(false)

            composer.Z(-637845960)
            val copyChanged = composer.i(translateCtx) or composer.g(axis) or composer.i(translateSnack) or
                composer.i(translateMe)
            var onCopy = composer.P()
            if (copyChanged || onCopy === empty) {
                onCopy = CopyAction(translateCtx, axis, translateSnack, selState, translateMe, 1)
                composer.j0(onCopy)
            }
            composer.r(false)

            composer.Z(-637838961)
            val shareChanged = (scopeFlags == 4) or composer.i(translateCtx) or composer.g(axis) or
                composer.i(savedBook) or composer.i(translateMe)
            var onShare = composer.P()
            if (shareChanged || onShare === empty) {
                onShare = ShareAction(w, translateCtx, axis, savedBook, selState, translateMe)
                composer.j0(onShare)
            }
            composer.r(false)

            BooksReaderKt.SelectionBar(
                axis, pillDpd, cWidth, toPx, onHighlight as W4.c_2, onNote as W4.a_2, onDefine as W4.a_2,
                onSearch as W4.a_2, onTranslate as W4.a_2, onCopy as W4.a_2, onShare as W4.a_2, composer, 0, 0,
            )
        }
    }

    companion object {
        // Opens a web search for the selection in the web sheet.
        @JvmStatic
        fun searchSelection(sel: Sel, webSheetState: i0_2, selState: i0_2, views: Array<WebView?>): J4.H_2 {
            val q = BooksReaderKt.enc(e5.o_2.j1(300, sel.text))
            BooksReaderKt.setPagedBodyWebSheet(webSheetState, J4.k_2("Google", "https://www.google.com/search?q=$q"))
            BooksReaderKt.setPagedBodySel(selState, null)
            BooksReaderKt.PagedBody_js(views, "bk.clearSel()")
            return J4.H_2.a
        }

        @JvmStatic
        fun releaseWebView(views: Array<WebView?>, view: BookWebView): J4.H_2 {
            view.stopLoading()
            view.destroy()
            views[0] = null
            return J4.H_2.a
        }

        @JvmStatic
        fun defineSelection(sel: Sel, defineState: i0_2, selState: i0_2, views: Array<WebView?>): J4.H_2 {
            BooksReaderKt.setPagedBodyDefine(defineState, sel.text)
            BooksReaderKt.setPagedBodySel(selState, null)
            BooksReaderKt.PagedBody_js(views, "bk.clearSel()")
            return J4.H_2.a
        }

        // Loads the current chapter only when the view's tag shows it isn't loaded yet.
        @JvmStatic
        fun updateWebView(doc: ReaderDoc, theme: RTheme, chapterState: f0_2, view: BookWebView): J4.H_2 {
            view.getSettings().setBlockNetworkLoads(doc.blockNet)
            view.setBackgroundColor(theme.bg)
            val key = m.A_2.g(BooksReaderKt.pagedBodyChapter(chapterState), "c")
            if (view.tag != key) {
                view.tag = key
                val src = doc.src.invoke(BooksReaderKt.pagedBodyChapter(chapterState))
                if (src !is ChapterSrc.Url) if (src is ChapterSrc.Html) view.loadDataWithBaseURL(
                    src.base,
                    src.html,
                    "text/html",
                    "UTF-8",
                    null
                ) else throw J4.g_2(0)
                else {
                    view.loadUrl(src.url)
                }
            }
            return J4.H_2.a
        }

        @JvmStatic
        fun highlightSelection(
            sel: Sel,
            book: LocalBook,
            chapterState: f0_2,
            annosState: i0_2,
            selState: i0_2,
            views: Array<WebView?>,
            color: Int,
        ): J4.H_2 {
            val annos = BookAnnos
            val anno = Anno(
                annos.newId(), "hl", BooksReaderKt.pagedBodyChapter(chapterState), sel.s, sel.e,
                e5.o_2.j1(600, sel.text), color, "", System.currentTimeMillis(),
            )
            BooksReaderKt.setPagedBodyAnnos(annosState, annos.add(book.id, anno))
            BooksReaderKt.setPagedBodySel(selState, null)
            BooksReaderKt.PagedBody_js(views, "bk.clearSel()")
            return J4.H_2.a
        }

        // Opens a translation of the selection in the web sheet.
        @JvmStatic
        fun translateSelection(sel: Sel, webSheetState: i0_2, selState: i0_2, views: Array<WebView?>): J4.H_2 {
            val q = BooksReaderKt.enc(e5.o_2.j1(1500, sel.text))
            BooksReaderKt.setPagedBodyWebSheet(
                webSheetState,
                J4.k_2("Translate", "https://translate.google.com/?sl=auto&tl=en&op=translate&text=$q"),
            )
            BooksReaderKt.setPagedBodySel(selState, null)
            BooksReaderKt.PagedBody_js(views, "bk.clearSel()")
            return J4.H_2.a
        }

        @JvmStatic
        fun createWebView(
            bridge: ReaderBridge,
            views: Array<WebView?>,
            readyState: i0_2,
            loadTickState: f0_2,
            context: Context,
        ): BookWebView {
            val w = BookWebView(context).apply {
                getSettings().setJavaScriptEnabled(true)
                getSettings().setAllowFileAccess(true)
                getSettings().setAllowContentAccess(false)
                getSettings().setSupportZoom(false)
                getSettings().setBuiltInZoomControls(false)
                getSettings().setTextZoom(100)
                getSettings().setSupportMultipleWindows(false)
                setOverScrollMode(2)
                setVerticalScrollBarEnabled(false)
                setHorizontalScrollBarEnabled(false)
                addJavascriptInterface(bridge, "Android")
                setWebViewClient(PagedBodyWebClient(readyState, loadTickState))
            }
            views[0] = w
            return w
        }

        @JvmStatic
        fun noteSelection(sel: Sel, noteForState: i0_2, selState: i0_2, views: Array<WebView?>): J4.H_2 {
            BooksReaderKt.setPagedBodyNoteFor(noteForState, sel)
            BooksReaderKt.setPagedBodySel(selState, null)
            BooksReaderKt.PagedBody_js(views, "bk.clearSel()")
            return J4.H_2.a
        }

        @JvmStatic
        fun shareSelection(
            v: z.v_2,
            context: Context,
            sel: Sel,
            book: LocalBook,
            selState: i0_2,
            views: Array<WebView?>,
        ): J4.H_2 {
            try {
                val chooserIntent = Intent("android.intent.action.SEND").setType("text/plain").putExtra("android.intent.extra.TEXT", "“${sel.text}”\n— ${book.item.title}").addFlags(0x10000000)
                context.startActivity(Intent.createChooser(chooserIntent, "Share").addFlags(0x10000000))
            } catch (e: Throwable) {
                b3.a_2.p(e)
            }
            BooksReaderKt.setPagedBodySel(selState, null)
            BooksReaderKt.PagedBody_js(views, "bk.clearSel()")
            return J4.H_2.a
        }

        @JvmStatic
        fun copySelection(context: Context, sel: Sel, snack: DsSnack, selState: i0_2, views: Array<WebView?>): J4.H_2 {
            val cm = context.getSystemService("clipboard") as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText("book", sel.text))
            snack.say("Copied")
            BooksReaderKt.setPagedBodySel(selState, null)
            BooksReaderKt.PagedBody_js(views, "bk.clearSel()")
            return J4.H_2.a
        }

        // Applies the animated fade value as the layer's alpha.
        @JvmStatic
        fun applyFade(fade: W.o1, layer: p0.Q): J4.H_2 {
            (layer as p0.r0_2).a((fade.value as Number).toFloat())
            return J4.H_2.a
        }
    }
}
