package `fun`.harshit.studylauncher.ui

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.JavascriptInterface

/**
 * JS↔Kotlin bridge for the reader WebView.
 * Methods run on a JS-pool thread; every Kotlin-side handler call is posted to the
 * main thread via [main] so handlers may freely touch WebView/UI.
 *
 * Handlers are plain lambdas that the host can swap in and out.
 */
class ReaderBridge {
    /**
     * Bound to the main looper, so every posted handler runs on the UI thread.
     */
    private val main = Handler(Looper.getMainLooper())

    // ── Callback slots (assigned by the host). Defaults are no-ops. ──
    var hState: ((Int, Int, Int, Int) -> Unit) = { _, _, _, _ -> }
    /**
     * Each slot is read when the posted block runs, so a swap also affects calls already queued.
     */
    var hTap: (() -> Unit) = {}
    var hEdge: ((Int) -> Unit) = {}
    var hLink: ((String, String) -> Unit) = { _, _ -> }
    var hPinch: ((Int, Boolean) -> Unit) = { _, _ -> }
    var hSel: ((String, Int, Int, Float, Float, Float, Float) -> Unit) = { _, _, _, _, _, _, _ -> }
    var hAnno: ((String) -> Unit) = {}
    var hLog: ((String) -> Unit) = {}

    // ── WebView-bound entry points ──
    @JavascriptInterface fun onTap() { main.post { hTap() } }
    @JavascriptInterface fun onEdge(dir: Int) { main.post { hEdge(dir) } }
    @JavascriptInterface fun onLink(href: String, abs: String) { main.post { hLink(href, abs) } }
    @JavascriptInterface fun onState(tok: Int, page: Int, pages: Int, anchor: Int, len: Int) {
        // The token argument is not forwarded; handlers receive only the remaining four values.
        main.post { hState(page, pages, anchor, len) }
    }
    @JavascriptInterface fun onPinch(size: Int, zoomed: Boolean) { main.post { hPinch(size, zoomed) } }
    @JavascriptInterface
    fun onSel(text: String, start: Int, end: Int, l: Float, t: Float, r: Float, b: Float) {
        main.post { hSel(text, start, end, l, t, r, b) }
    }
    @JavascriptInterface fun onAnno(id: String) { main.post { hAnno(id) } }
    /**
     * Logging happens immediately on the calling thread, before the handler post.
     */
    @JavascriptInterface fun onLog(m: String) { Log.d("BookPager", m); main.post { hLog(m) } }
}
