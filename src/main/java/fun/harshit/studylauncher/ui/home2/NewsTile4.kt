/*
 * Lays out a compact news tile as a row: a touch-sized pressable icon column, then either
 * placeholder text or a pager cycling through headline pages. Tapping the column calls
 * actions.onTab with 9, and long-pressing calls onMenu when one is given. Each page renders
 * through NewsTile4Inner4, which shows only the page's first headline and hands it to open on tap.
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.footnote
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet

@Composable
internal fun NewsTile4(
    actions: H2Actions,
    onMenu: (() -> Unit)?,
    nothing: String,
    pages: List<List<H2Headline>>,
    itemsDelegate: MutableState<List<H2Headline>>,
    now: Long,
    open: (H2Headline) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Pressable icon column that opens the news tab (index 9)
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .width(Ds.size.minTouch)
                .dsPressable(
                    onClick = { actions.onTab.invoke(9) },
                    shape = Ds.shape.medium,
                    label = "Open News",
                    onLongClick = onMenu,
                    onLongClickLabel = if (onMenu != null) "Tile options" else null,
                )
                .semantics(mergeDescendants = true) { contentDescription = "Open News" },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The icon passes no description because the column merges its descendants and sets
            // its own "Open News" description.
            DsIcon(H2Icons.news, null, tint = violet, size = Ds.size.iconVector)
        }
        // Reading itemsDelegate.value here subscribes the tile to that state, so changing the list
        // recomposes it and swaps between placeholder and pager; the check uses this list, not
        // pages.
        if (itemsDelegate.value.isEmpty()) {
            Text(
                text = nothing,
                modifier = Modifier.weight(1f),
                color = textLo,
                maxLines = 2,
                style = Ds.type.footnote,
            )
        } else {
            // weight(1f) gives the pager all the width left after the icon column and the s
            // spacing.
            H2Cycle(pages, Modifier.weight(1f).fillMaxHeight()) { page ->
                NewsTile4Inner4(page, now, open)
            }
        }
    }
}
