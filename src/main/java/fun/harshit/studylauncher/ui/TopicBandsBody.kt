/*
 * Renders acceptance bands first by difficulty label and then by topic, each drawn on a fixed 10
 * to 95 percent scale against the catalog median. Each topic also gets a caption with ask share,
 * hit rate, question-number spread and easy/hard split. The caller owns the all flag, which
 * switches the list between a short view and a longer one.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.dsTabular
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import kotlinx.serialization.json.JsonElement

/** Per-difficulty acceptance, then topics with their acceptance ranges and ask stats. */
@Composable
internal fun TopicBandsBody(d: JsonElement, topics: List<JsonElement>, all: MutableState<Boolean>) {
    H5("By difficulty label - is a \"Medium\" here harder or easier than a typical Medium?")
    // This draws one band per entry in profile.byDifficulty, and its label carries the asked
    // count.
    ja(jo(d, "profile"), "byDifficulty").forEach { diff ->
        IntelRange(label = "${js(diff, "difficulty")} (${js(diff, "askedCount")} asked)",
            ac = jo(diff, "ac"), catalogMed = jd(diff, "catalogMedianAc"), min = 10.0, max = 95.0, unit = "%")
    }
    H5("By topic")
    // The collapsed view shows the first 18 topics. The expanded view is capped at 60, so any
    // topic beyond the sixtieth is never shown.
    topics.take(if (all.value) 60 else 18).forEach { t ->
        Column(Modifier.fillMaxWidth().padding(vertical = Ds.space.xs), verticalArrangement = Arrangement.spacedBy(Ds.space.xs)) {
            Text(js(t, "label") ?: "", style = Ds.type.label, color = textHi)
            IntelRange(label = "", ac = jo(t, "ac"), catalogMed = jd(t, "catalogMedianAc"), min = 10.0, max = 95.0, unit = "%")
            // The question-number spread is the median, followed by the p25 to p75 range, all
            // taken from the topic's id object.
            Text("${pct(jd(t, "shareAsks"))} of asks \u00B7 ${inum(jd(t, "askedCount"))}" +
                " of ${inum(jd(t, "catalogCount"))} asked (hit rate ${pct(jd(t, "hitRate"))})" +
                " \u00B7 Q# median ${fnum(jd(jo(t, "id"), "p50"))}" +
                " (${fnum(jd(jo(t, "id"), "p25"))}-${fnum(jd(jo(t, "id"), "p75"))}" +
                ") \u00B7 Easy/Hard ${js(t, "easyPct")}/${js(t, "hardPct")}%",
                style = Ds.type.caption.merge(dsTabular), color = textLo)
        }
    }
    // The toggle appears only when there are more than 18 topics, since with 18 or fewer the
    // collapsed view already shows them all. Its label names the view a tap will switch to.
    if (topics.size > 18) DsButton(label = if (all.value) "Show top 18" else "Show all topics",
        onClick = { all.value = !all.value }, modifier = Modifier.fillMaxWidth(), style = DsButtonStyle.Ghost)
}
