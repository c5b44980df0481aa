package `fun`.harshit.studylauncher.ui

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

/** JS → native bridge. The web player page reports events through a single
 * @JavascriptInterface entry point; they are forwarded to the controller on
 * the main thread. */
internal class YtBridge(private val ctl: YtPlayerCtl) {
    /**
     * JavascriptInterface calls arrive off the main thread, so events are posted to the main
     * looper.
     */
    private val handler = Handler(Looper.getMainLooper())

    @JavascriptInterface
    fun e(type: String?, v: String?) {
        // Types over 8 characters are dropped and values cut to 40, which bounds what the page can
        // pass through.
        if (type == null) return
        if (type.length > 8) return
        val s = (v ?: "").take(40)
        handler.post { ctl.dispatch(type, s) }
    }
}
