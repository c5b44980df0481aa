package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.warn
import java.util.Locale
import kotlin.math.abs

/** What each paper-strategy metric means, shown when its row is opened. */
internal val PAPER_GLOSSARY: Map<String, String> = mapOf(
    "sharpe" to "Average return per unit of its ups and downs, per year. Above 1 is good, below 0.5 is weak.",
    "sortino" to "Like Sharpe, but only the downs count as risk. Above 1.5 is good.",
    "profitFactor" to "Money won divided by money lost. Above 1 the strategy makes money; above 1.5 is good.",
    "payoffRatio" to "The average winning trade against the average losing trade.",
    "expectancyPct" to "What one trade makes on average, as a share of the stake.",
    "exposurePct" to "The share of time a position was open.",
    "volPct" to "How much the equity swings, per year. Lower is calmer.",
    "fees" to "Fees paid on all fills.",
    "avgHoldHours" to "How long a trade stays open on average.",
    "maxDrawdownPct" to "The worst fall from a high of the equity to a later low. Lower is better.",
    "currentDrawdownPct" to "How far the equity is below its high right now.",
    "totalReturnPct" to "Profit since the start, as a share of the starting capital.",
    "winRatePct" to "The share of closed trades that made money.",
    "bestTrade" to "The most one trade made.",
    "worstTrade" to "The most one trade lost.",
    "trades" to "Trades made so far.",
    "pnl" to "Profit so far: banked plus open.",
    "realized" to "Profit banked by closed trades.",
    "unrealized" to "Profit of the positions still open, at the last price.",
)

/** Metrics where a smaller value is the better one. */
internal val LOWER_BETTER: Set<String> = setOf("maxDrawdownPct", "currentDrawdownPct", "volPct", "fees")

/** 2 good, 1 fair, 0 poor, or null for metrics with no verdict. */
internal fun verdictOf(key: String, v: Double): Int? = when (key) {
    "sharpe" -> if (v >= 1.0) 2 else if (v >= 0.5) 1 else 0
    "sortino" -> if (v >= 1.5) 2 else if (v >= 0.75) 1 else 0
    "profitFactor", "payoffRatio" -> if (v >= 1.5) 2 else if (v >= 1.0) 1 else 0
    "winRatePct" -> if (v >= 55.0) 2 else if (v >= 45.0) 1 else 0
    "maxDrawdownPct" -> abs(v).let { if (it <= 10.0) 2 else if (it <= 25.0) 1 else 0 }
    "expectancyPct", "totalReturnPct" -> if (v > 0.0) 2 else 0
    else -> null
}

/** A metric value as its row shows it. */
internal fun metricText(key: String, v: Double): String = when {
    key == "trades" -> v.toLong().toString()
    key == "avgHoldHours" -> String.format(Locale.US, "%.1f h", v)
    "Pct" in key -> String.format(Locale.US, "%.2f%%", v)
    key in setOf("pnl", "realized", "unrealized", "bestTrade", "worstTrade") -> paperSigned(v)
    key == "fees" -> paperMoney(v)
    else -> String.format(Locale.US, "%.2f", v)
}

/** The opened metric row: the verdict in words and what the metric means. */
@Composable
internal fun MetricDetail(verdict: Int?, glossary: String?, label: String) {
    Column(Modifier.padding(start = Ds.space.l, bottom = Ds.space.s)) {
        val word = when (verdict) {
            2 -> "Good"
            1 -> "Fair"
            0 -> "Poor"
            else -> null
        }
        if (word != null) {
            Text(
                "$label: $word",
                color = when (verdict) { 2 -> up; 1 -> warn; else -> down },
                style = Ds.type.caption,
            )
        }
        Text(glossary ?: label, color = textLo, style = Ds.type.caption)
    }
}
