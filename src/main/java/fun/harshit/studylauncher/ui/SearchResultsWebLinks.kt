/*
 * Shows a row of chips that run the query on fixed sites. Each chip hands web the site's search
 * prefix followed by the encoded query.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipRow

@Composable
internal fun SearchResultsWebLinks(
    ctx: Context,
    enc: String,
    web: (Context, String) -> Unit,
) {
    // enc is appended unchanged, so it must already be URL-encoded. Maps takes it as a path
    // segment, while the others take it as a query parameter.
    DsChipRow {
        // site searches: the encoded query is appended to each prefix
        listOf(
            "YouTube" to "https://www.youtube.com/results?search_query=",
            "Maps" to "https://www.google.com/maps/search/",
            "Wikipedia" to "https://en.wikipedia.org/w/index.php?search=",
            "Play Store" to "https://play.google.com/store/search?q=",
        ).forEach { (label, url) ->
            DsChip(label, false, { web(ctx, url + enc) })
        }
    }
}
