package `fun`.harshit.studylauncher.ui

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/** Denies all navigation, and marks the reader ready and bumps the load tick on each page load. */
class PagedBodyWebClient(
    private val ready: MutableState<Boolean>,
    private val loadTick: MutableIntState,
) : WebViewClient() {
    /**
     * Returning true cancels every navigation, including taps on links inside the page.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean = true
    /**
     * The tick increments on every finished load, so each reload counts as a fresh load.
     */
    override fun onPageFinished(v: WebView, url: String) { ready.value = true; loadTick.value++ }
}
