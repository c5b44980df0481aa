/*
 * Draws the collapsible funding card for one symbol: FundingCompare polls the server's four
 * funding streams every minute, picks the newest value of each and works out the minutes to the
 * next settlement. It then hands everything to fundingCompareContent, which draws the header and
 * the animated body. The fold state is shared through the store key "mk_fund_fold": it is read
 * once when the card is first composed and written back on every toggle. The chevron angle
 * animates between 0 and -90 degrees as the fold state flips.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.data.PDs
import `fun`.harshit.studylauncher.data.PLine
import `fun`.harshit.studylauncher.data.PPanel
import `fun`.harshit.studylauncher.data.PSeries
import `fun`.harshit.studylauncher.data.PlotEngine
import `fun`.harshit.studylauncher.data.Store
import kotlinx.coroutines.delay

/**
 * The funding card under a Binance Perp chart: the server's funding streams for [sym] over the last
 * 24 h (Binance's reported rate, our estimate, its projection and Binance's live estimate), the
 * latest value of each, and the time to the next settlement from /actions/markets/funding.
 */
@Composable
internal fun FundingCompare(sym: String) {
    val store = Graph.store
    // Only the stored value "1" starts the card folded; a missing key or any other value starts it
    // open.
    val folded = remember { mutableStateOf(store.kvGet("mk_fund_fold") == "1") }
    val chevron = animateFloatAsState(if (folded.value) -90f else 0f, label = "mk-fund-fold")
    // Keyed on sym, so switching symbols drops the old result and shows nothing until the new
    // fetch returns.
    val data = remember(sym) { mutableStateOf<PlotFunding>(null) }
    // The effect restarts when sym changes and cancels the old loop, which is only possible
    // because delay suspends and can be cancelled.
    LaunchedEffect(sym) {
        // For sym "BTCUSDT" this yields
        // "funding.BTCUSDT.last,funding.BTCUSDT.model,funding.BTCUSDT.projected,funding.BTCUSDT.live".
        val names = listOf("last", "model", "projected", "live").joinToString(",") { "funding.$sym.$it" }
        while (true) {
            FundingMeta.load(sym)
            // The 86_400_000 ms window is 24 h.
            data.value = PlotEngine.run(PPanel("funding", sym, "timeseries", "ds-stream", names), PDs("ds-stream", "Server streams", "stream"), 86_400_000L)
            delay(60_000L)
        }
    }
    // A result that is not a PSeries, null included, leaves the list empty, so every latest value
    // below becomes null.
    val series = (data.value as? PSeries)?.lines.orEmpty()
    // The newest value of the stream funding.<sym>.<k>, null when it has no point.
    fun latest(k: String) = series.firstOrNull { it.name.startsWith("funding.$sym.$k") }?.ys?.lastOrNull { !it.isNaN() }
    val meta = FundingMeta.map[sym]
    val now = System.currentTimeMillis()
    // Without a countdown from the server, settlements fall on whole intervals (8 h when unknown).
    val every = meta?.intervalMs?.toLong() ?: 28_800_000L
    // Long.MIN_VALUE counts as no countdown; for example, every = 28_800_000 and now = 30_000_000
    // give (1 + 1) * 28_800_000 = 57_600_000.
    val next = meta?.nextMs?.takeIf { it != Long.MIN_VALUE } ?: (now / every + 1) * every
    Panel(Modifier.padding(top = Ds.space.s)) {
        // Integer division truncates to whole minutes; with the numbers above, (57_600_000 -
        // 30_000_000) / 60_000 = 460.
        fundingCompareContent(store, ((next - now) / 60_000L).toInt(), folded, chevron, data, sym,
            latest("last"), latest("model"), latest("projected"), latest("live"), series)
    }
}

@Composable
private fun ColumnScope.fundingCompareContent(
    store: Store,
    nextMin: Int,
    folded: MutableState<Boolean>,
    chevron: State<Float>,
    data: MutableState<PlotFunding>,
    sym: String,
    reported: Double?,
    ours: Double?,
    proj: Double?,
    live: Double?,
    series: List<PLine>,
) {
    // The lambda reads folded at call time, so it stays correct even though it is remembered only
    // against store.
    val onToggle: () -> Unit = remember(store) {
        {
            folded.value = !folded.value
            // Persist the fold state so it survives restarts
            store.kvPut("mk_fund_fold", if (folded.value) "1" else "0")
        }
    }

    // The header and the chevron button share the same onToggle, so a tap on either folds the card
    // and persists the new state.
    CardHeader(
        title = "Funding",
        modifier = Modifier.dsPressable(
            onClick = onToggle,
            contentDescription = if (folded.value) "Unfold" else "Fold",
            shape = Ds.shape.small,
            pressedScale = 0.985f,
        ),
        subtitle = if (folded.value)
            "Reported vs our estimate, next settlement in ${fmtDuration(nextMin, true)}"
        else
            "Binance reported vs our estimate, last 24 h",
        trailing = {
            IconButton(
                onClick = onToggle,
                modifier = Modifier.rotate(chevron.value),
            ) {
                Icon(
                    modifier = Modifier.size(20.dp),
                    imageVector = Icons.Default.KeyboardArrowDown,
                    contentDescription = null,
                )
            }
        },
    )

    // Animate expanded body visibility
    AnimatedVisibility(
        visible = !folded.value,
        enter = fadeIn(Ds.motion.spatialDefault()) + expandVertically(Ds.motion.spatialDefault()),
        exit = fadeOut(Ds.motion.spatialFast()) + shrinkVertically(Ds.motion.spatialDefault()),
    ) {
        fundingCompareDetails(data, sym, reported, ours, proj, nextMin, live, series)
    }
}

/**
 * graphicsLayer rotation changes only how the icon is drawn, not its layout bounds or hit area.
 */
private fun Modifier.rotate(degrees: Float): Modifier = this.then(
    Modifier.graphicsLayer { rotationZ = degrees },
)
