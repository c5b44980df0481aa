/*
 * Renders each correlation entry of a JSON array as a tabular label with a hint below it.
 * Afterwards, if the result's comparison holds a blendEqualWeight object with metrics, it adds a
 * subhead and a three-column grid of return, drawdown and Sharpe.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.DsKeyValueGrid
import `fun`.harshit.core.ds.DsSubhead
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** Correlation rows of a comparison, followed by the metrics of the equal-weight blend when present. */
internal class BacktestResultBlock4_1(
    private val items: JsonArray,
    private val result: BtResult,
) {

    @Composable
    operator fun invoke(scope: ColumnScope) {
        for (item in items) {
            // Elements that are not JSON objects are skipped and produce no output.
            val it: JsonObject = (item as? JsonObject) ?: continue
            val a: String? = ((it["a"] as? JsonPrimitive)?.content)
            val b: String? = ((it["b"] as? JsonPrimitive)?.content)
            // A missing or non-primitive a, b or correlation is null here, and string
            // concatenation prints it as the text null.
            Text(
                text = a + " / " + b + ": " + (it["correlation"] as? JsonPrimitive)?.content,
                modifier = Modifier.padding(top = Ds.space.s),
                style = Ds.type.label.merge(Kit.tabular),
            )
            // Entries without a meaning still get a hint, with empty text.
            DsHint(text = ((it["meaning"] as? JsonPrimitive)?.content) ?: "")
        }
        // A missing or wrongly typed level among comparison, blendEqualWeight and metrics yields
        // null, which hides the whole blend section.
        val bh: JsonObject? = ((result.comparison?.get("blendEqualWeight") as? JsonObject)?.get("metrics") as? JsonObject)
        if (bh != null) {
            val space = Ds.space
            DsSubhead("Running both half and half", Modifier.padding(top = space.m, bottom = space.xs))
            DsKeyValueGrid(
                listOf(
                    Pair("Return", fmt(num(bh["returnX"])) + "x"),
                    Pair("Max drawdown", fmt(num(bh["maxDrawdownPct"])) + "%"),
                    Pair("Sharpe", fmt(num(bh["sharpe"]))),
                ),
                columns = 3,
            )
        }
    }
}
