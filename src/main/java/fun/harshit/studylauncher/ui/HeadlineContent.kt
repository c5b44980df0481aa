/*
 * Renders a headline summary as a run of bullet sentences, then three range charts, then a legend
 * note. Percentile fields of the acceptance, question-number and rating objects are quoted in the
 * text and also drawn by IntelRange on fixed scales. The rating bullet and the rating chart share
 * one guard, so they appear or disappear together. The predictability bullet shows its verdict
 * text as given.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import kotlinx.serialization.json.JsonObject

internal class HeadlineContent(
    val ac: JsonObject,
    val cat: JsonObject,
    val feel: String,
    val id: JsonObject,
    val dm: JsonObject,
    val rating: JsonObject,
    val pr: JsonObject,
    val catP50: Double?,
    val o: JsonObject
) {
    @Composable
    operator fun invoke() {
        Bullet(
            "Acceptance rate: half of the questions asked sit between ${n(ac, "p25")}% and ${n(ac, "p75")}% (median ${n(ac, "p50")}%); 80% fall between ${n(ac, "p10")}% and ${n(ac, "p90")}%. The average catalog question is ${n(cat, "p50")}%, so they pick $feel questions."
        )
        // A missing p75 falls back to 0.0 and so counts as classic. For example, a p75 of 1200
        // picks the first sentence and 2300 picks the second.
        val idP75 = id.jd("p75") ?: 0.0
        val era = if (idP75 < 1500.0) "Almost everything comes from the older, classic part of the list."
                  else "A real share comes from newer questions - don't stop at the classic list."
        Bullet("Question number: median #${n(id, "p50")}; middle 50% between #${n(id, "p25")} and #${n(id, "p75")}; 90% are below #${n(id, "p90")}. $era")
        // Share of a difficulty as a whole percentage, followed by its label.
        val share = remember(dm) { { label: String -> "${Math.round((dm.jd(label) ?: 0.0) * 100)}% $label" } }
        Bullet("Difficulty mix of what's asked: ${listOf("Easy", "Medium", "Hard").joinToString(", ", transform = share)}.")
        if (rating.jd("p50") != null)
            Bullet("Contest-style rating (when known): median ${n(rating, "p50")}, middle 50% ${n(rating, "p25")} - ${n(rating, "p75")}.")
        val v = pr.js("verdict")
        if (v != null) Bullet("Predictability: $v")
        Column(
            modifier = Modifier.padding(top = Ds.space.s),
            verticalArrangement = Arrangement.spacedBy(Ds.space.m)
        ) {
            // Acceptance uses a 0–100 scale, with catP50 as the catalog marker.
            IntelRange("Acceptance", ac, catP50, 0.0, 100.0, unit = "%")
            // The catalog marker comes from the median nested under catalogId in o. The scale is
            // capped at 4100.
            IntelRange("Question #", id, o.jo("catalogId").jd("p50"), 0.0, 4100.0)
            if (rating.jd("p50") != null)
                // The rating chart has no catalog marker and spans 1000–3500.
                IntelRange("Contest rating", rating, null, 1000.0, 3500.0)
        }
        Note("Whisker = middle 80%, box = middle 50%, tick = median, ◆ = typical for the whole catalog. Weighted by how often each question is reported.")
    }
}
