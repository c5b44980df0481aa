package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds

/** One page of the news tile: a single row for the page's first headline. */
@Composable
internal fun NewsTile4Inner4(page: List<H2Headline>, now: Long, open: (H2Headline) -> Unit) {
    // Fills the page height and centres the single row vertically, at the start edge.
    Box(Modifier.fillMaxHeight(), contentAlignment = Alignment.CenterStart) {
        // Throws on an empty page. Any further headlines on the page are never shown. The click
        // handler reads page.first() again when tapped.
        NewsRow(page.first(), now, Ds.size.row) { open(page.first()) }
    }
}
