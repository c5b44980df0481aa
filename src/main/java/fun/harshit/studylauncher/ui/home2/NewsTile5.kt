/*
 * Lays out a full-size news tile as a column: a header handed the callback that opens tab 9 plus
 * onMenu, then either placeholder text or a pager of headline pages. Each page renders through
 * NewsTile5Inner2, which spreads a row for every headline on it evenly down the page.
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.footnote
import `fun`.harshit.core.ds.textLo

@Composable
internal fun NewsTile5(
    actions: H2Actions,
    onMenu: (() -> Unit)?,
    nothing: String,
    pages: List<List<H2Headline>>,
    itemsDelegate: MutableState<List<H2Headline>>,
    now: Long,
    open: (H2Headline) -> Unit,
) {
    Column(Modifier.fillMaxSize()) {
        // The header opens the news tab (index 9)
        H2TileHeader(H2Icons.news, "News", "Open News", { actions.onTab.invoke(9) }, onMenu)
        if (itemsDelegate.value.isEmpty()) {
            Text(
                text = nothing,
                modifier = Modifier.padding(top = Ds.space.s),
                color = textLo,
                style = Ds.type.footnote,
            )
        } else {
            // weight(1f) gives the pager the height left under the header.
            H2Cycle(pages, Modifier.weight(1f).fillMaxWidth()) { page ->
                NewsTile5Inner2(page, now, open)
            }
        }
    }
}
