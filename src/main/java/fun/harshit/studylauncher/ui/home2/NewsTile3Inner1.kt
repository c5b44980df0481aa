/*
 * Renders one news page as a short stack: the first headline's title in high-contrast text over a
 * single-line, low-contrast caption.
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.caption2
import `fun`.harshit.core.ds.footnote
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo

/** One page of the news tile: the first headline's title and its caption. */
@Composable
internal fun NewsTile3Inner1(page: List<H2Headline>, bigFont: Boolean, now: Long) {
    // Only the first headline is used, so the page must not be empty; first() throws
    // NoSuchElementException on an empty list.
    val headline: H2Headline = page.first()
    Column {
        // The title is capped at 2 lines when bigFont is set and at 3 otherwise, with an ellipsis
        // past that.
        Text(
            text = headline.title,
            color = textHi,
            overflow = TextOverflow.Ellipsis,
            maxLines = if (bigFont) 2 else 3,
            style = Ds.type.footnote,
        )
        // caption(headline, now) is built from the timestamp the caller passes in, so it changes
        // only when a new now arrives.
        Text(
            text = caption(headline, now),
            color = textLo,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = Ds.type.caption2,
        )
    }
}
