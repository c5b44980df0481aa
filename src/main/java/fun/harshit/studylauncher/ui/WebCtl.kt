package `fun`.harshit.studylauncher.ui

import android.webkit.WebView
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Holds the live [WebView] plus its observable navigation state.
 */
class WebCtl {
    var web: WebView? = null
    var canBack by mutableStateOf(false)
    var canForward by mutableStateOf(false)
    var loading by mutableStateOf(true)
    var progress by mutableFloatStateOf(0f)
    var url by mutableStateOf("")
    var title by mutableStateOf("")
    /**
     * Plain field, not Compose state, so changing it triggers no recomposition.
     */
    var scroll = 0

    /** The current url (the WebView's when it starts with "http", else the stored one) and scroll position. */
    fun snapshot(): Pair<String, Int> {
        val w = web
        // Falls back to the stored url when there is no WebView or its url does not start with
        // "http".
        val u = (w?.url?.takeIf { it.startsWith("http") }) ?: url
        val sy = w?.scrollY ?: scroll
        return Pair(u, sy)
    }
}
