package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds

/** One page of the news tile: a row for every headline on the page. */
@Composable
internal fun NewsTile5Inner2(page: List<H2Headline>, now: Long, open: (H2Headline) -> Unit) {
    // SpaceEvenly spreads the rows over the page height. An empty page draws nothing and does not
    // throw.
    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.SpaceEvenly) {
        for (headline in page) {
            // Every headline on the page gets a row of chipTouch height.
            NewsRow(headline, now, Ds.size.chipTouch) { open(headline) }
        }
    }
}
