/*
 * Draws one row per metric in a backtest result and expands an explanation under the row the user
 * taps. The invoke operator walks the present list. Each row's press handler writes the shared
 * open state, and that state decides which row's AnimatedVisibility is shown. Because the state
 * holds a single key, at most one row is expanded at a time. Value colours come from the verdicts
 * in result.read, and the "best" marker comes from the optional winners object.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsBadge
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.dsSize
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.warn
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

/**
 * The present list holds pairs of metric key and label, and open holds the key of the expanded row
 * or null. Each entry of winners, when given, is read for a "winner" string that is compared with
 * result.names.
 */
internal class BacktestResultBlockContent(
    private val present: List<Pair<String, String>>,
    private val result: BtResult,
    private val open: MutableState<String?>,
    private val winners: JsonObject?,
) {
    // Tapping the open row closes it; tapping another row opens that one.
    private fun toggleOpenValue(key: String) {
        open.value = if (open.value == key) null else key
    }

    @Composable
    operator fun invoke() {
        present.forEach { (key, label) ->
            val block = result.read.getOrNull(0)?.get(key) as? JsonObject
            // The leading dot uses the verdict from the first read entry only.
            val verdict = (block?.get("verdict") as? JsonPrimitive)?.content
            // Any verdict other than good, poor or ok, including a missing one, gives null, so no
            // badge is drawn.
            val verdictColor = when (verdict) {
                "good" -> up
                "poor" -> down
                "ok" -> warn
                else -> null
            }
            Column(
                Modifier.fillMaxWidth().dsSize()
                    .dsPressable({ toggleOpenValue(key) })
                    .padding(horizontal = Ds.space.L)
            ) {
                Row(
                    Modifier.fillMaxWidth().heightIn(min = Ds.size.minTouch),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The box keeps its fixed size even without a badge, so the labels stay lined
                    // up across rows.
                    Box(Modifier.padding(end = Ds.space.S).size(Ds.size.dot)) {
                        verdictColor?.let { DsBadge(color = it) }
                    }
                    Text(label, Modifier.weight(1.4f), textLo, style = Ds.type.label)
                    // There is one column per metrics entry, and the same index selects the
                    // matching read entry and name, so these lists are read side by side. When
                    // there is no read entry at that index, the value falls back to textHi.
                    result.metrics.forEachIndexed { index, m ->
                        val v = m[key]
                        val mb = result.read.getOrNull(index)?.get(key) as? JsonObject
                        val mv = (mb?.get("verdict") as? JsonPrimitive)?.content
                        val vc = when (mv) {
                            "good" -> up; "poor" -> down; "ok" -> warn; else -> textHi
                        }
                        // The marker only appears when two or more names are compared. For
                        // example, with names ["A","B"] and the winner for this key equal to "B",
                        // only the second column is bold and labelled best.
                        val isBest = result.names.size > 1 &&
                            ((winners?.get(key) as? JsonObject)?.get("winner") as? JsonPrimitive)?.content == result.names[index]
                        Column(Modifier.weight(1f)) {
                            Text(
                                show(key, v),
                                color = vc,
                                fontWeight = if (isBest) FontWeight.Bold else FontWeight.Medium,
                                style = Ds.type.body.merge(Kit.tabular)
                            )
                            if (isBest) Text("best", color = violet, style = Ds.type.caption)
                        }
                    }
                }
                // Reading open.value here makes a change to the open key recompose every row.
                val openNow = open.value == key
                val m = Ds.motion
                AnimatedVisibility(
                    openNow,
                    enter = fadeIn(m.effectsDefault()) + expandVertically(m.spatialDefault()),
                    exit = fadeOut(m.effectsDefault()) + shrinkVertically(m.spatialDefault())
                ) {
                    val entry = result.glossary?.get(key) as? JsonObject
                    val readBlock = result.read.getOrNull(0)?.get(key) as? JsonObject
                    val what = (entry?.get("what") as? JsonPrimitive)?.content ?: ""
                    // The meaning comes from the first read entry and gets a leading newline only
                    // when it exists.
                    val meaning = readBlock?.get("meaning")?.let { "\n" + (it as JsonPrimitive).content } ?: ""
                    // When a glossary entry exists, all three scale lines are added. A field
                    // missing from the entry prints as "null" through the string template.
                    val scale = if (entry != null) {
                        val small = (entry["small"] as? JsonPrimitive)?.content
                        val inBetween = (entry["inBetween"] as? JsonPrimitive)?.content
                        val big = (entry["big"] as? JsonPrimitive)?.content
                        "\nSmall: $small\nIn between: $inBetween\nBig: $big"
                    } else {
                        ""
                    }
                    // The text joins what, meaning and scale in that order. With no glossary entry
                    // and no meaning, the expanded area shows an empty text.
                    Text(
                        what + meaning + scale,
                        Modifier.padding(start = Ds.space.L, bottom = Ds.space.M),
                        textLo,
                        style = Ds.type.secondary
                    )
                }
            }
        }
    }
}
