package `fun`.harshit.studylauncher.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.webkit.WebView
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Density
import androidx.compose.ui.viewinterop.AndroidView
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsProgress
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.bad
import `fun`.harshit.studylauncher.data.Anno
import `fun`.harshit.studylauncher.data.BookAnnos
import `fun`.harshit.studylauncher.data.BookPrefs
import `fun`.harshit.studylauncher.data.ChapterSrc
import `fun`.harshit.studylauncher.data.LocalBook
import `fun`.harshit.studylauncher.data.ReaderDoc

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
    private val fgColor: Color,
    private val local: LocalBook,
    private val overall: Float,
    private val chMinLeft: Int,
    private val marks: List<Anno>,
    private val readyState: MutableState<Boolean>,
    private val loadTickState: MutableIntState,
    private val startAnchorState: MutableIntState,
    private val chapterState: MutableIntState,
    private val annosState: MutableState<List<Anno>>,
    private val dbgState: MutableState<String>,
    private val pendingIdState: MutableState<String?>,
    private val pendingFindState: MutableState<Pair<String, Int>?>,
    private val ttsResumeState: MutableState<Boolean>,
    private val ttsPlayingState: MutableState<Boolean>,
    private val shownState: MutableState<Boolean>,
    private val pageState: MutableIntState,
    private val pagesState: MutableIntState,
    private val anchorState: MutableIntState,
    private val selState: MutableState<Sel?>,
    private val ttsOnState: MutableState<Boolean>,
    private val chromeState: MutableState<Boolean>,
    private val hudState: MutableIntState,
    private val density: Density,
    private val ctx: Context,
    private val noteForState: MutableState<Sel?>,
    private val defineState: MutableState<String?>,
    private val webSheetState: MutableState<Pair<String, String>?>,
) {

    @Composable
    operator fun invoke(v: BoxWithConstraintsScope) {
        val w = v
        val width = w.maxWidth.value.toInt()
        // Spread pref: 1 = single page, 2 = always two pages, otherwise two pages from 600 wide.
        val nSpread = BookPrefs.spread
        val spreadPages = if (nSpread != 1 && (nSpread == 2 || width >= 600)) 2 else 1
        val hingeFrac = if (spreadPages == 2 && hinge != null) { hinge } else 0f
        val cssKey = "${width}x${w.maxHeight.value.toInt()}"

        // Re-applies the column layout whenever any geometry or typography key changes.
        LaunchedEffect(readyState.value, loadTickState.intValue, spreadPages, margin, hingeFrac, css, ms, cssKey) {
            layoutPagedBody(
                web, css, spreadPages, margin, hingeFrac, bandDp, ms, readyState, startAnchorState, chapterState,
                annosState, dbgState, pendingIdState, pendingFindState, ttsResumeState, last, snack, ttsAt, tts,
                ttsPlayingState, doc, shownState, pageState, pagesState, anchorState, selState, ttsOnState,
            )
        }

        // Re-draws the annotation marks when the list, the chapter or readiness changes.
        pagedBodyHighlight(readyState, chapterState, annosState, web)

        // Controls when the settled page is shown.
        val readyNow = readyState.value
        val loadTick = loadTickState.intValue
        val chapterNow = chapterState.intValue
        LaunchedEffect(readyNow, loadTick, chapterNow) { pagedBodyShowAfterDelay(readyState, shownState) }

        // Fade the page view in once it is shown.
        val vanish = if (shownState.value) 1f else 0f
        val motionSpec = Ds.motion
        val fade = animateFloatAsState(vanish, motionSpec.effectFast(), label = "pageFade")
        val modifier = Modifier
        val webModifier = Modifier.fillMaxSize().graphicsLayer { applyFade(fade, this) }
        AndroidView(
            factory = { c -> createWebView(bridge, web, readyState, loadTickState, c) },
            modifier = webModifier,
            onRelease = { releaseWebView(web, it) },
            update = { updateWebView(doc, theme, chapterState, it) },
        )

        // Diagnostic line, shown whenever the reader reports an error.
        val dbgBlank = dbgState.value.isBlank()
        val hudAlign = Alignment.Center
        with(w) {
        if (!dbgBlank) {
            Text(
                "Reader error: " + dbgState.value,
                modifier.align(hudAlign).padding(Ds.space.l),
                color = bad, style = Ds.type.secondary,
            )
        }

        if (spreadPages == 2) {
            SpineShade(fgColor.copy(alpha = 0.1f))
        }

        val footerChapter = if (doc.count > 1) doc.titles[chapterState.intValue] else local.item.title
        val whole = "${(overall * 100).toInt()}%"
        val wholeNow = if (chMinLeft >= 1) {
            val page = pageState.intValue + 1
            val pages = pagesState.intValue
            val minutes = fmtMin(chMinLeft)
            "Page $page of $pages  ·  $minutes left"
        } else {
            "Page ${pageState.intValue + 1} of ${pagesState.intValue}"
        }
        val dimInk = fgColor.copy(alpha = 0.6f)
        val markInk = if (marks.isNotEmpty()) Color(theme.accent) else null
        ReaderFooter(w, footerChapter, whole, wholeNow, margin, dimInk, markInk)

        // Whole-book progress bar, hidden while the chrome is up.
        val chromeUp = chromeState.value
        val barAlign = Alignment.BottomCenter
        if (!chromeUp) {
            DsProgress(
                overall, modifier.align(barAlign), Ds.space.hair, Color(theme.accent).copy(alpha = 0.5f),
            )
        }

        val hudVisible = hudState.intValue > 0
        AnimatedVisibility(
            hudVisible, modifier.align(hudAlign), fadeIn(motionSpec.effectFast()), fadeOut(motionSpec.effectDefault()),
        ) { PagedBodyHud(hudState).invoke(w) }

        // TTS bar while speech is on and the chrome is hidden.
        val ttsVisible = ttsOnState.value && !chromeState.value
        AnimatedVisibility(
            ttsVisible,
            modifier.align(barAlign).padding(bottom = Ds.space.xxl),
            fadeIn(motionSpec.effectDefault()), fadeOut(motionSpec.effectExit()),
        ) {
            TtsControls(
                tts, web, last, doc, snack, ttsAt, ttsPlayingState, chapterState, ttsResumeState,
                startAnchorState, pendingIdState, readyState, shownState, pageState, pagesState, anchorState,
                selState, ttsOnState,
            )
        }
        }

        val sel = selState.value
        if (sel != null) {
            val axis = sel
            val cinema = density
            val toPx = bandDp
            val savedBook = local
            val translateMe = web
            val translateCtx = ctx
            val translateSnack = snack
            val pillDpd = cinema.density
            val cWidth = w.maxWidth

            SelectionBar(
                axis, pillDpd, cWidth, toPx,
                { color -> highlightSelection(axis, savedBook, chapterState, annosState, selState, translateMe, color) },
                { noteSelection(axis, noteForState, selState, translateMe) },
                { defineSelection(axis, defineState, selState, translateMe) },
                { searchSelection(axis, webSheetState, selState, translateMe) },
                { translateSelection(axis, webSheetState, selState, translateMe) },
                { copySelection(translateCtx, axis, translateSnack, selState, translateMe) },
                { shareSelection(w, translateCtx, axis, savedBook, selState, translateMe) },
            )
        }
    }

    companion object {
        // Opens a web search for the selection in the web sheet.
        @JvmStatic
        fun searchSelection(sel: Sel, webSheetState: MutableState<Pair<String, String>?>, selState: MutableState<Sel?>, views: Array<WebView?>): Unit {
            val q = enc(sel.text.take(300))
            webSheetState.value = "Google" to "https://www.google.com/search?q=$q"
            selState.value = null
            js(views, "bk.clearSel()")
        }

        @JvmStatic
        fun releaseWebView(views: Array<WebView?>, view: BookWebView): Unit {
            view.stopLoading()
            view.destroy()
            views[0] = null
        }

        @JvmStatic
        fun defineSelection(sel: Sel, defineState: MutableState<String?>, selState: MutableState<Sel?>, views: Array<WebView?>): Unit {
            defineState.value = sel.text
            selState.value = null
            js(views, "bk.clearSel()")
        }

        // Loads the current chapter only when the view's tag shows it isn't loaded yet.
        @JvmStatic
        fun updateWebView(doc: ReaderDoc, theme: RTheme, chapterState: MutableIntState, view: BookWebView): Unit {
            view.getSettings().setBlockNetworkLoads(doc.blockNet)
            view.setBackgroundColor(theme.bg)
            val key = "c" + chapterState.intValue
            if (view.tag != key) {
                view.tag = key
                val src = doc.src.invoke(chapterState.intValue)
                if (src !is ChapterSrc.Url) if (src is ChapterSrc.Html) view.loadDataWithBaseURL(
                    src.base,
                    src.html,
                    "text/html",
                    "UTF-8",
                    null
                ) else throw NoWhenBranchMatchedException()
                else {
                    view.loadUrl(src.url)
                }
            }
        }

        @JvmStatic
        fun highlightSelection(
            sel: Sel,
            book: LocalBook,
            chapterState: MutableIntState,
            annosState: MutableState<List<Anno>>,
            selState: MutableState<Sel?>,
            views: Array<WebView?>,
            color: Int,
        ): Unit {
            val annos = BookAnnos
            val anno = Anno(
                annos.newId(), "hl", chapterState.intValue, sel.s, sel.e,
                sel.text.take(600), color, "", System.currentTimeMillis(),
            )
            annosState.value = annos.add(book.id, anno)
            selState.value = null
            js(views, "bk.clearSel()")
        }

        // Opens a translation of the selection in the web sheet.
        @JvmStatic
        fun translateSelection(sel: Sel, webSheetState: MutableState<Pair<String, String>?>, selState: MutableState<Sel?>, views: Array<WebView?>): Unit {
            val q = enc(sel.text.take(1500))
            webSheetState.value = "Translate" to "https://translate.google.com/?sl=auto&tl=en&op=translate&text=$q"
            selState.value = null
            js(views, "bk.clearSel()")
        }

        @JvmStatic
        fun createWebView(
            bridge: ReaderBridge,
            views: Array<WebView?>,
            readyState: MutableState<Boolean>,
            loadTickState: MutableIntState,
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
        fun noteSelection(sel: Sel, noteForState: MutableState<Sel?>, selState: MutableState<Sel?>, views: Array<WebView?>): Unit {
            noteForState.value = sel
            selState.value = null
            js(views, "bk.clearSel()")
        }

        @JvmStatic
        fun shareSelection(
            v: BoxWithConstraintsScope,
            context: Context,
            sel: Sel,
            book: LocalBook,
            selState: MutableState<Sel?>,
            views: Array<WebView?>,
        ): Unit {
            try {
                val chooserIntent = Intent("android.intent.action.SEND").setType("text/plain").putExtra("android.intent.extra.TEXT", "“${sel.text}”\n— ${book.item.title}").addFlags(0x10000000)
                context.startActivity(Intent.createChooser(chooserIntent, "Share").addFlags(0x10000000))
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            selState.value = null
            js(views, "bk.clearSel()")
        }

        @JvmStatic
        fun copySelection(context: Context, sel: Sel, snack: DsSnack, selState: MutableState<Sel?>, views: Array<WebView?>): Unit {
            val cm = context.getSystemService("clipboard") as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText("book", sel.text))
            snack.say("Copied")
            selState.value = null
            js(views, "bk.clearSel()")
        }

        // Applies the animated fade value as the layer's alpha.
        @JvmStatic
        fun applyFade(fade: State<Float>, layer: GraphicsLayerScope): Unit {
            layer.alpha = fade.value
        }
    }
}
