package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.Warn
import `fun`.harshit.studylauncher.data.Candle
import `fun`.harshit.studylauncher.data.Indicators
import `fun`.harshit.studylauncher.data.Inst
import `fun`.harshit.studylauncher.data.Line
import `fun`.harshit.studylauncher.data.MarketRelay
import `fun`.harshit.studylauncher.data.ServerIndicators
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.delay

/**
 * Relay status line: relay failure with retry countdown, saved candles shown while history
 * reloads, or how long ago the last live tick arrived.
 */
@Composable
private fun RelayLine(cachedAtMs: Long, modifier: Modifier = Modifier) {
    val status by MarketRelay.status.collectAsState()
    var now by remember { mutableStateOf(System.currentTimeMillis()) }
    // Tick once a second so the "s ago" figures stay current.
    LaunchedWhileStarted {
        while (true) {
            now = System.currentTimeMillis()
            delay(1000L)
        }
    }
    // -1 means no tick has arrived yet; the clamp keeps a tick stamped slightly ahead of this
    // clock from showing a negative age.
    val age = if (status.lastTickMs > 0L) ((now - status.lastTickMs) / 1000).coerceAtLeast(0L) else -1L
    if (status.failing) {
        // Adding 999 before dividing rounds up, so 1500 ms left shows "2s"; once the retry time
        // has passed the result is zero or negative and the countdown is left off.
        val retryIn = (status.retryAtMs - now + 999) / 1000
        DsHint(
            "Server relay unavailable, retrying" +
                (if (retryIn > 0L) " in ${retryIn}s" else "") +
                (if (age >= 0L) ". Last tick ${age}s ago" else ""),
            modifier,
            Warn,
        )
    } else if (cachedAtMs > 0L) {
        DsHint(
            "Showing saved candles from " +
                SimpleDateFormat("d MMM HH:mm", Locale.getDefault()).format(Date(cachedAtMs)) +
                " while history reloads",
            modifier,
            Warn,
        )
    } else if (age >= 0L) {
        // Ticks older than 15 seconds are shown as stale.
        if (age > 15L) {
            DsHint("No live tick for ${age}s", modifier, Warn)
        } else {
            DsHint("Live, last tick ${age}s ago", modifier)
        }
    }
}

/** Title, description, parameter names and default values for editing an indicator instance. */
private fun editInfo(inst: Inst): EditInfo? {
    if (inst.type.startsWith("srv:")) {
        // An unknown server indicator falls back to numbered names, with its current values as
        // defaults.
        val ind = ServerIndicators.find(inst.type)
            ?: return EditInfo(
                inst.type.removePrefix("srv:"),
                "",
                inst.params.indices.map { "Setting ${it + 1}" },
                inst.params,
            )
        return EditInfo(ind.title, ind.description, ind.params.map { it.name }, ind.params.map { it.default })
    }
    val spec = Indicators.spec(inst.type) ?: return null
    return EditInfo(spec.name, spec.about, spec.pNames, spec.pDefaults)
}

/** Heikin-Ashi candles built from the raw series. */
private fun heikin(candles: List<Candle>): List<Candle> {
    val out = ArrayList<Candle>(candles.size)
    candles.forEachIndexed { i, c ->
        val close = (c.o + c.h + c.l + c.c) / 4
        // Each open is the midpoint of the previous Heikin-Ashi candle, not the raw one; the first
        // is seeded from its own raw open and close, e.g. o=10, c=12 gives 11.
        val open = if (i == 0) (c.o + c.c) / 2 else (out[i - 1].o + out[i - 1].c) / 2
        // High and low are widened because the smoothed open and close can fall outside the raw
        // range.
        out.add(Candle(c.t, open, max(c.h, max(open, close)), min(c.l, min(open, close)), close, c.v, c.tb))
    }
    return out
}

/**
 * An index past the end gives NaN, which price() shows as "-".
 */
private fun lastOf(line: Line, i: Int): Double = line.v.getOrNull(i) ?: Double.NaN

/** The Markets panel as a lazy list item. */
fun LazyListScope.marketsItems() {
    item { MarketsPanel() }
}

private fun price(p: Double): String =
    if (p.isNaN()) "-"
    else if (abs(p) >= 1000.0) String.format("%,.1f", p)
    else if (abs(p) >= 1.0) String.format("%.2f", p)
    else String.format("%.5f", p)

private fun vol(v: Double): String = when {
    v >= 1e9 -> String.format("%.1fB", v / 1e9)
    v >= 1e6 -> String.format("%.1fM", v / 1e6)
    v >= 1000.0 -> String.format("%.1fK", v / 1000.0)
    else -> String.format("%.0f", v)
}
