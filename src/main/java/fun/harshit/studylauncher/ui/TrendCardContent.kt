/*
 * Renders a trend card from a JSON payload: per-difficulty shifts, a newer-question comparison, a
 * sample-size note, one block per reported bucket and a topic-movement list. Values are read
 * through small lookup helpers and shown as text, coloured by sign. The caller owns the expand
 * flag, which sets how many topics are listed and is flipped by the closing button.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.dsTabular
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.up

import kotlinx.serialization.json.JsonElement
import kotlin.math.max

/**
 * Gives an empty string when the label lookup yields null; used to join bucket labels in the topic
 * heading.
 */
private fun bucketLabel(b:JsonElement):String = js(b, "label") ?: ""
/**
 * Emits straight into the caller's column; all must outlive recomposition, because the button at
 * the end toggles it.
 */
@Composable fun ColumnScope.TrendCardContent(tr:JsonElement, buckets:List<JsonElement>, all:MutableState<Boolean>) {
    // The delta is rounded to one decimal, e.g. 42.36 − 40.0 = 2.36, ×10 = 23.6, rounds to 24,
    // giving "(+2.4)" in up colour; zero or a missing side falls back to textLo, and a missing
    // side also drops the bracket.
    ja(tr, "difficulty").forEach { d -> val delta = if (jd(d, "recentPct")!=null && jd(d, "olderPct")!=null) Math.round((jd(d, "recentPct")!! - jd(d, "olderPct")!!) * 10) / 10.0 else null; val color = when { delta==null -> textLo; delta>0 -> up; delta<0 -> down; else -> textLo }; Text("${js(d, "difficulty")}: ${pct(jd(d, "recentPct"))} now vs ${pct(jd(d, "olderPct"))} before${delta?.let{" (${if(it>0) "+" else ""}${fnum(it,1)})"} ?: ""}${if (jb(d, "significant")) " ●" else ""}", color = color, style = Ds.type.body) }
    // The newer-question line is skipped unless both percentages are present.
    val newer = jo(tr, "newer")?.takeIf { jd(it, "recentPct")!=null && jd(it, "olderPct")!=null }; newer?.let {
        Text("Newer questions (#2000+): ${pct(jd(it, "recentPct"))} of the newest group vs ${pct(jd(it, "olderPct"))} of the oldest${if (jb(it, "significant")) " ●" else ""}", color = textHi, style = Ds.type.body) }
    // The sample-size note needs both counts.
    if (jd(tr, "recentQuestions")!=null && jd(tr, "olderQuestions")!=null) Note("Based on ${inum(jd(tr, "recentQuestions"))} recently reported questions vs ${inum(jd(tr, "olderQuestions"))} older ones.")
    H5("Last reported")
    // Missing percentages become 0.0 for the stacked bar, while the caption below passes the raw,
    // possibly null value to pct.
    buckets.forEach { b -> Column(Modifier.fillMaxWidth().padding(vertical = Ds.space.xs), verticalArrangement = Arrangement.spacedBy(Ds.space.xs)) { Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.s), verticalAlignment = Alignment.CenterVertically) { Text(js(b, "label").orEmpty(), Modifier.weight(1f), color=textHi, style=Ds.type.body); Text("${inum(jd(b, "questions"))} Qs", color=textHi, style=Ds.type.label.merge(dsTabular)); ConfBadge(js(b, "confidence")) }; IntelStack(jd(b, "easyPct")?:0.0,jd(b, "mediumPct")?:0.0,jd(b, "hardPct")?:0.0); Text("Easy ${pct(jd(b, "easyPct"))} · Hard ${pct(jd(b, "hardPct"))} · Q# > 2000 ${pct(jd(b, "pctIdOver2000"))} · median accept. ${pct(jd(b, "medianAcRate"))}", color=textLo, style=Ds.type.caption.merge(dsTabular)) } }
    // Only topics with at least 8 questions; the collapsed view shows the first 16.
    val topics = ja(tr, "topics").filter { (jd(it, "total")?:0.0) >= 8.0 }; val show = topics.take(if (all.value) 60 else 16)
    // The spark scale is the largest share across shown topics but never below 1.0, e.g. shares up
    // to 12 give 12, all missing gives 1.0. The delta prefix is "▲ +" above zero, "▼ " below and
    // "• " at zero, with "-" when absent.
    if (show.isNotEmpty()) { H5("Topic movement (share of questions, ${buckets.joinToString(" → ", transform = ::bucketLabel)})"); val max = max(1.0, show.flatMap { ja(it, "shares").mapNotNull { it.jn() } }.maxOrNull() ?: 1.0); show.forEach { t -> val parts = ja(t, "shares").mapNotNull { it.jn() }; val delta=jd(t, "delta"); val color = when { delta==null -> textLo; delta>0 -> up; delta<0 -> down; else -> textLo }; Row(Modifier.fillMaxWidth().heightIn(min = Ds.size.minTouch).padding(vertical = Ds.space.xs), horizontalArrangement = Arrangement.spacedBy(Ds.space.xs), verticalAlignment = Alignment.CenterVertically) { Column(Modifier.weight(1f)) { Text(prettySlug(js(t, "topic").orEmpty()), color=textHi, style=Ds.type.body); Text(parts.joinToString(" → ") { "${fnum(it,0)}%" }, color=textLo, style=Ds.type.caption.merge(dsTabular)) }; IntelSpark(parts, max); Column(horizontalAlignment = Alignment.End) { Text(if (delta==null) "-" else "${when { delta>0 -> "▲ +"; delta<0 -> "▼ "; else -> "• " }}${fnum(delta,1)}${if (jb(t, "significant")) " ●" else ""}", color=color, style=Ds.type.label.merge(dsTabular)); ConfBadge(js(t, "confidence")) } } }; DsButton(if (all.value) "Show fewer" else "Show more topics", { all.value = !all.value }, Modifier.fillMaxWidth(), DsButtonStyle.Ghost) }
}
