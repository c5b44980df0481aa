/*
 * Renders an order book view from a Depth snapshot, using at most the first 12 bid and ask levels.
 * It first works out the spread, the mid price and the bid share of volume, and shows them in one
 * hint line. Next it builds a running volume total per side. Each level's bar is scaled against
 * the larger of the two side totals, so bid and ask bars are drawn to one scale. Bids and asks sit
 * in two equal-width columns, and each row shows a price and a size over its bar.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.up
import `fun`.harshit.studylauncher.data.Depth

/** Order book depth: a spread and imbalance hint over the top 12 levels, then bid and ask
 *  columns side by side with cumulative depth bars. */
internal object ComposableSingletonsMarketsKt4 {
    @Composable
    operator fun invoke(depth: Depth) {
        // Lists shorter than 12 are used as they are; an empty side gives zero volume.
        val bids = depth.bids.take(12)
        val asks = depth.asks.take(12)
        val bidVol = bids.sumOf { it.second }
        val askVol = asks.sumOf { it.second }
        // The first entry of each side is taken as the best price, and an empty side counts as
        // 0.0, which pushes both spread and mid toward the other side's price.
        val bestAsk = asks.firstOrNull()?.first ?: 0.0
        val bestBid = bids.firstOrNull()?.first ?: 0.0
        val spread = bestAsk - bestBid
        val mid = (bestAsk + bestBid) / 2.0
        val total = askVol + bidVol
        // Bid share of the combined volume, e.g. bidVol 30 and askVol 10 give 30 / 40 * 100 = 75;
        // with no volume at all it falls back to an even 50.
        val obi = if (total > 0) bidVol / total * 100 else 50.0

        val fmt = { it: Double -> "%.0f".format(it) }

        // The percentage is spread over mid, e.g. ask 101 and bid 99 give 2 / 100 * 100 = 2.000%,
        // and it is left out when mid is not positive.
        DsHint("Spread ${price(spread)}" + (if (mid > 0) " (${"%.3f".format(spread / mid * 100)}%)" else "") +
            "   ·   bids ${fmt(obi)}% / asks ${fmt(100 - obi)}% of the top 12 levels",
            Modifier.padding(top = Ds.space.s, bottom = Ds.space.xs))

        // Cumulative sums per rung — the depth-of-market profile.
        val bidCum = bids.scan(0.0) { acc, l -> acc + l.second }.drop(1)
        // The 0.0 seed is dropped so that index i holds the total through level i, e.g. volumes
        // [2, 3, 5] scan to [0, 2, 5, 10] and become [2, 5, 10].
        val askCum = asks.scan(0.0) { acc, l -> acc + l.second }.drop(1)
        // A side with no levels falls back to 1.0, and taking the larger total puts both columns
        // on one scale.
        val maxCum = maxOf(bidCum.lastOrNull() ?: 1.0, askCum.lastOrNull() ?: 1.0)

        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
            Column(Modifier.weight(1f)) {
                Text("Bids", color = up, style = Ds.type.caption)
                // Bid bars are anchored at the end edge and ask bars at the start edge, so both
                // grow outward from the gap between the columns; e.g. bidCum 5 against maxCum 10
                // fills half the row.
                bids.forEachIndexed { i, lvl ->
                    Box(Modifier.fillMaxWidth().heightIn(min = Ds.space.xl)) {
                        // Depth bar sized by the cumulative volume, at least 2% wide.
                        Box(Modifier.matchParentSize()
                            .wrapContentWidth(Alignment.End)
                            .fillMaxWidth((bidCum[i] / maxCum).toFloat().coerceIn(0.02f, 1f))
                            .background(up.copy(alpha = 0.22f), RectangleShape)
                            .align(Alignment.CenterEnd))
                        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            Text(price(lvl.first), Modifier.weight(1f), color = up,
                                style = Ds.type.caption.merge(Kit.tabular))
                            // Sizes under 1000 are shown with three decimals; larger ones use
                            // vol().
                            var size = vol(lvl.second)
                            if (lvl.second < 1000.0) size = "%.3f".format(lvl.second)
                            Text(size, color = textHi, style = Ds.type.caption.merge(Kit.tabular))
                        }
                    }
                }
            }
            Column(Modifier.weight(1f)) {
                Text("Asks", color = down, style = Ds.type.caption)
                // Mirrors the bid column with the down colour and start-anchored bars.
                asks.forEachIndexed { i, lvl ->
                    Box(Modifier.fillMaxWidth().heightIn(min = Ds.space.xl)) {
                        // Depth bar sized by the cumulative volume, at least 2% wide.
                        Box(Modifier.matchParentSize()
                            .wrapContentWidth(Alignment.Start)
                            .fillMaxWidth((askCum[i] / maxCum).toFloat().coerceIn(0.02f, 1f))
                            .background(down.copy(alpha = 0.22f), RectangleShape)
                            .align(Alignment.CenterStart))
                        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            Text(price(lvl.first), Modifier.weight(1f), color = down,
                                style = Ds.type.caption.merge(Kit.tabular))
                            var size = vol(lvl.second)
                            if (lvl.second < 1000.0) size = "%.3f".format(lvl.second)
                            Text(size, color = textHi, style = Ds.type.caption.merge(Kit.tabular))
                        }
                    }
                }
            }
        }
    }
}
