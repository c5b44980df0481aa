package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.textLo
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import `fun`.harshit.studylauncher.data.str
import kotlinx.serialization.json.JsonPrimitive

/**
 * A returns table: one row per calendar year, one column per strategy, plus
 * the buy-and-hold reference taken from the last strategy's yearly results.
 * Below it, the winning strategy of each year when the comparison names one.
 */
internal class AnalysisYearsContent(
    private val allYears: List<String>,
    private val r: BtResult,
    private val years: List<List<JsonObject>>,
    private val mono: TextStyle,
) {
    @Composable
    operator fun invoke() {
        DsHint("What each strategy returned in each calendar year, against simply holding.")

        Row(Modifier.fillMaxWidth().padding(top = Ds.space.xs)) {
            Text("Year", Modifier.weight(0.8f), color = textLo, style = Ds.type.caption)
            // Once i passes the end of COLORS, the colour wraps back to the start through i %
            // COLORS.size.
            for ((i, n) in r.names.withIndex()) {
                val c = COLORS[i % COLORS.size]
                Text(n, Modifier.weight(1f), color = c, style = Ds.type.caption)
            }
            Text("Holding", Modifier.weight(1f), color = textLo, style = Ds.type.caption)
        }
        for (y in allYears) {
            Row(
                Modifier.fillMaxWidth().padding(vertical = Ds.space.hair),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(y, Modifier.weight(0.8f), style = Ds.type.secondary.merge(Kit.tabular))
                for (strategyYears in years) {
                    // The first matching entry wins. A missing year or an unparseable returnPct
                    // gives null, which is shown as a dash in textLo. The format rounds and always
                    // shows a sign, e.g. 12.4 becomes "+12%" and -3.6 becomes "-4%".
                    val pct = strategyYears.firstOrNull { it.str("year") == y }?.str("returnPct")?.toDoubleOrNull()
                    Text(
                        if (pct != null) "%+.0f%%".format(pct) else "–",
                        Modifier.weight(1f), color = pctColor(pct), style = mono
                    )
                }
                // The holding figure is read only from the last strategy's list, so a year that
                // list lacks shows a dash even when other strategies have it.
                val hold = years.lastOrNull()?.firstOrNull { it.str("year") == y }?.str("holdPct")?.toDoubleOrNull()
                Text(
                    if (hold != null) "%+.0f%%".format(hold) else "–",
                    Modifier.weight(1f), color = textLo, style = mono
                )
            }
        }

        val byYear = r.comparison?.get("byYear") as? JsonObject
        if (byYear != null) {
            // A missing or non-array field becomes an empty list, and each element is cast to a
            // JSON primitive.
            val winners = ((byYear["winner"] as? JsonArray) ?: emptyList<JsonElement>())
                .map { (it as JsonPrimitive).content }
            val yearLabels = ((byYear["years"] as? JsonArray) ?: emptyList<JsonElement>())
                .map { (it as JsonPrimitive).content }
            // zip stops at the shorter list, e.g. years ["2021","2022"] with winners ["A"] yields
            // only "2021 A".
            val timeline = yearLabels.zip(winners)
            if (winners.isNotEmpty()) {
                DsHint(
                    "Best each year: " + timeline.joinToString("  ") { (y, w) -> "$y $w" },
                    Modifier.padding(top = Ds.space.xs)
                )
            }
        }
    }

}
