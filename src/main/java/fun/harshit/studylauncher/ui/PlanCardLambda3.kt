/*
 * Renders a plan editor inside a column. Two numeric fields set the number of days and the
 * problems per day, and then each day entry is listed with its themes, estimated hours and problem
 * rows. Each field keeps its raw text in its own MutableState, separate from the values in
 * IntelFilters. Clamped numbers are pushed into IntelState through update.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.dsTabular
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsDivider
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import kotlinx.serialization.json.JsonElement

internal class PlanCardLambda3(
    private val days: List<JsonElement>,
    private val daysTxt: MutableState<String>,
    private val f: IntelFilters,
    private val st: IntelState,
    private val perTxt: MutableState<String>,
) {
    @Composable
    fun invoke(scope: ColumnScope) {
        Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
            DsField(
                daysTxt.value,
                { input ->
                    // Keep at most two digits, then clamp into the allowed range.
                    daysTxt.value = input.filter { ch -> ch.isDigit() }.take(2)
                    // Text that is empty after filtering gives null here, so the filter stays
                    // unchanged. Input "45" sets days to 30 while the field still shows 45, and
                    // "0" sets it to 1.
                    daysTxt.value.toIntOrNull()?.let { n ->
                        val v = n.coerceIn(1, 30)
                        // Comparing with f.days skips the update when nothing changes, for example
                        // typing 31 while days is already 30.
                        if (v != f.days) st.update { it.copy(days = v) }
                    }
                },
                Modifier.weight(1f),
                "Days (1-30)",
                singleLine = true,
                numeric = true,
            )
            DsField(
                perTxt.value,
                { input ->
                    perTxt.value = input.filter { ch -> ch.isDigit() }.take(2)
                    // The same handling as the days field but clamped to 1..10, so "12" sets
                    // perDay to 10 and "00" sets it to 1.
                    perTxt.value.toIntOrNull()?.let { n ->
                        val v = n.coerceIn(1, 10)
                        if (v != f.perDay) st.update { it.copy(perDay = v) }
                    }
                },
                Modifier.weight(1f),
                "Problems / day (1-10)",
                singleLine = true,
                numeric = true,
            )
        }
        // Each element of days becomes one block followed by a divider, including the last one.
        days.forEach { d ->
            Column(
                Modifier.fillMaxWidth().padding(top = Ds.space.s),
                verticalArrangement = Arrangement.spacedBy(Ds.space.xs),
            ) {
                Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
                    // Themes are joined with " + ". A theme whose jtext is null is passed to
                    // prettySlug as an empty string.
                    Text(
                        text = "Day ${js(d, "day")}: ${ja(d, "themes").joinToString(" + ") {
                            prettySlug(jtext(it) ?: "")
                        }}",
                        modifier = Modifier.weight(1f),
                        color = textHi,
                        style = Ds.type.label,
                    )
                    // Minutes are divided by 60 and a missing value counts as 0. For example, 90
                    // minutes gives 1.5 before fnum formats it.
                    Text(
                        "~${fnum((jd(d, "minutes") ?: 0.0) / 60, 1)}h",
                        color = textLo,
                        style = Ds.type.caption.merge(dsTabular),
                    )
                }
                // Each problem row also receives that problem's "why" value as its second
                // argument.
                ja(d, "problems").forEach { p ->
                    QuestionRow(p, js(p, "why"))
                }
            }
            DsDivider()
        }
    }
}
