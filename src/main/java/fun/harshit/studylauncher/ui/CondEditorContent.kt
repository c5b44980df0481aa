/*
 * Draws the parameter fields for one condition, choosing a field set by the condition key and
 * writing every change straight back into the shared mutable CondDraft. Choices go through
 * DsSegmented or SegChipRow, free text through DsField with length and digit limits, and indicator
 * and line picks through IndChooser and LinePicker, which also receive the candles. Picking a new
 * indicator always resets its line index to 0. Divergence direction is kept in the draft's kind
 * string through the bullish property.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsSegmented
import `fun`.harshit.core.ds.DsSubhead
import `fun`.harshit.core.ds.dsDecimalKb
import `fun`.harshit.core.ds.dsIntKb
import `fun`.harshit.studylauncher.data.Candle
import `fun`.harshit.studylauncher.data.SrvInd

/** The condition-specific parameter fields, keyed by the condition kind; unknown kinds render nothing. */
internal class CondEditorContent(
    private val draft: CondDraft,
    private val inds: List<SrvInd>,
    private val candles: List<Candle>,
) {
    /**
     * Only key decides the fields; a key matching none of the branches leaves the column empty.
     */
    @Composable fun invoke(kind: AnimatedContentScope, key: String) {
        Column(verticalArrangement = Arrangement.spacedBy(Ds.space.S)) {
            when (key) {
                "pct_change" -> {
                    // Any op other than "<=" shows as ">=", so an op of ">" set by the price
                    // editor appears as "rises at least" until the user picks again.
                    DsSegmented(listOf(">=" to "rises at least", "<=" to "falls at most"), if (draft.op == "<=") "<=" else ">=", { draft.op = it })
                    // The text is only capped at 8 characters, not filtered, so a leading minus
                    // for a fall is kept.
                    DsField(draft.value, { draft.value = it.take(8) }, Modifier.fillMaxWidth(), "Percent (use - for a fall)", keyboardOptions = dsDecimalKb)
                    // Non-digits are dropped before the cap, so typing "12a345" stores "1234".
                    DsField(draft.bars, { draft.bars = it.filter(Char::isDigit).take(4) }, Modifier.fillMaxWidth(), "Over how many candles", keyboardOptions = dsIntKb)
                }
                "ind_cross" -> {
                    DsSubhead("A")
                    // Line resets to 0 so the stored index refers to the newly chosen indicator's
                    // lines.
                    IndChooser(inds, draft.ind, draft.params, { id, params -> draft.ind = id; draft.params = params; draft.line = 0 })
                    LinePicker(candles, draft.ind, draft.params, draft.line, { draft.line = it })
                    DsSegmented(listOf("above" to "crosses above", "below" to "crosses below"), draft.dir, { draft.dir = it })
                    DsSubhead("B")
                    DsChipRow {
                        // Switching between the same and another indicator resets line2, since its
                        // lines come from a different indicator.
                        SegChipRow(draft.sameInd, listOf(true to "Same indicator, different line", false to "Another indicator"), { draft.sameInd = it; draft.line2 = 0 })
                    }
                    if (!draft.sameInd) IndChooser(inds, draft.ind2, draft.params2, { id, params -> draft.ind2 = id; draft.params2 = params; draft.line2 = 0 })
                    // When sameInd is on, B's line is picked from A's indicator and params, so
                    // ind2 and params2 are ignored.
                    LinePicker(candles, if (draft.sameInd) draft.ind else draft.ind2, if (draft.sameInd) draft.params else draft.params2, draft.line2, { draft.line2 = it })
                }
                "divergence" -> {
                    IndChooser(inds, draft.ind, draft.params, { id, params -> draft.ind = id; draft.params = params; draft.line = 0 })
                    LinePicker(candles, draft.ind, draft.params, draft.line, { draft.line = it })
                    DsChipRow {
                        // Writes through the bullish property, which stores "bullish" or "bearish"
                        // in the draft's kind.
                        SegChipRow(draft.bullish, listOf(true to "Bullish (regular)", false to "Bearish (regular)"), { draft.bullish = it })
                    }
                    // Digits only and at most 3 of them, so the longest lookback is 999 candles.
                    DsField(draft.lookback, { draft.lookback = it.filter(Char::isDigit).take(3) }, Modifier.fillMaxWidth(), "Look back this many candles", keyboardOptions = dsIntKb)
                }
                "price", "ind" -> {
                    if (key == "ind") {
                        IndChooser(inds, draft.ind, draft.params, { id, params -> draft.ind = id; draft.params = params; draft.line = 0 })
                        LinePicker(candles, draft.ind, draft.params, draft.line, { draft.line = it })
                    }
                    // Both keys store the same ">" and "<" codes; only the labels differ.
                    val ops = if (key == "ind") listOf(">" to "crosses above", "<" to "crosses below") else listOf(">" to "rises above", "<" to "falls below")
                    DsChipRow { SegChipRow(draft.op, ops, { draft.op = it }) }
                    DsField(draft.value, { draft.value = it.take(14) }, Modifier.fillMaxWidth(), if (key == "ind") "Value, e.g. 70" else "Price", keyboardOptions = dsDecimalKb)
                }
            }
        }
    }
}

/** One chip per option; the chip of [selected] is on. */
@Composable
internal fun <T> RowScope.SegChipRow(selected: T, options: List<Pair<T, String>>, onSelect: (T) -> Unit) {
    // A chip is on when its value equals selected, so if selected matches no option, every chip is
    // off.
    for ((value, label) in options) DsChip(label, selected == value, { onSelect(value) })
}

/** A divergence draft's kind as a flag: bullish, else bearish. */
internal var CondDraft.bullish: Boolean
    get() = kind == "bullish"
    set(v) { kind = if (v) "bullish" else "bearish" }
