/*
 * Renders operator chips; the one matching draft.op shows selected, and a tap stores its op in the
 * draft.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsChip

@Composable
internal fun CondComparisonOpChips(draft: CondDraft) {
    // Each pair is the stored op, then its label.
    listOf(">" to "above", "<" to "below", "crosses_above" to "crosses above",
        "crosses_below" to "crosses below").forEach { (op, label) ->
        DsChip(label, draft.op == op, onClick = { applyOperator(draft, op) })
    }
}

private fun applyOperator(draft: CondDraft, op: String) { draft.op = op }
