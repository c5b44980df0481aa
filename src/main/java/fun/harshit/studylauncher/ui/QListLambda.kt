/*
 * Renders question rows from JSON, each with an optional meta line built from a probability and a
 * report count. The shared allDelegate flag chooses between the first 15 rows and all of them. The
 * closing button flips the flag, and that state change recomposes the list.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsDivider
import `fun`.harshit.core.ds.textLo
import kotlinx.serialization.json.JsonElement

/** Question list: the first 15 rows, with a toggle to show all of them or fewer again. */
internal class QListLambda(
    private val rows: List<JsonElement>,
    private val allDelegate: MutableState<Boolean>,
    private val withProb: Boolean,
) {

    @Composable
    operator fun invoke() {
        // The empty message does not return early: the rest still runs, and with no rows the loop
        // and the button draw nothing.
        if (rows.isEmpty()) {
            androidx.compose.material3.Text(
                "Nothing to list for this selection.",
                color = textLo,
                style = Ds.type.body,
            )
        }
        val shown = rows.take(if (allDelegate.value) rows.size else 15)
        for (q in shown) {
            val parts = mutableListOf<String>()
            if (withProb) {
                val d = jd(q, "prob")
                if (d != null) {
                    parts.add("P ${fnum(d.toDouble(), 0)}%")
                }
            }
            val d = jd(q, "asks")
            if (d != null) {
                val c = inum(d.toDouble())
                parts.add("$c reports")
            }
            // Parts are joined with a middle dot, e.g. "P 40% · 12 reports". A row with neither
            // value gives an empty join, which is turned into null before it reaches QuestionRow.
            var meta: String? = parts.joinToString(" · ")
            if (meta!!.length == 0) {
                meta = null
            }
            QuestionRow(q, meta)
            DsDivider()
        }
        // The toggle appears only above 15 rows, where truncation can hide something.
        if (rows.size > 15) {
            val label = if (allDelegate.value) "Show fewer"
            else "Show all ${rows.size}"
            DsButton(
                label,
                { allDelegate.value = !allDelegate.value },
                Modifier.fillMaxWidth(),
                DsButtonStyle.Ghost,
            )
        }
    }
}
