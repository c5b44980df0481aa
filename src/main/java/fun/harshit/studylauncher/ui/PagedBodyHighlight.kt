package `fun`.harshit.studylauncher.ui

import android.webkit.WebView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/** Highlight sync for PagedBody: pushes the chapter's highlights into the page once it is ready. */
@Composable
fun pagedBodyHighlight(
    ready: MutableState<Boolean>,
    chapter: MutableIntState,
    annos: MutableState<List<AnnoSpan>>,
    views: Array<WebView?>,
) {
    // Re-runs whenever readiness, chapter or highlights change, so edits made before load are
    // pushed once the page is ready.
    LaunchedEffect(ready.value, chapter.value, annos.value) {
        // Before the page is ready there is no page script to call.
        if (!ready.value) return@LaunchedEffect
        val d = chapter.value
        pagedBodyJs(views, "bk.setHl(${pagedBodyAnnoJson(annos, d)})")
    }
}
