package `fun`.harshit.studylauncher.ui

import android.webkit.WebView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.data.Anno

/** Highlight sync for PagedBody: pushes the chapter's highlights into the page once it is ready. */
@Composable
fun pagedBodyHighlight(
    ready: MutableState<Boolean>,
    chapter: MutableIntState,
    annos: MutableState<List<Anno>>,
    views: Array<WebView?>,
) {
    // Re-runs whenever readiness, chapter or highlights change, so edits made before load are
    // pushed once the page is ready.
    LaunchedEffect(ready.value, chapter.value, annos.value) {
        // Before the page is ready there is no page script to call.
        if (!ready.value) return@LaunchedEffect
        val d = chapter.value
        js(views, "bk.setHl(${annoJson(annos, d)})")
    }
}
