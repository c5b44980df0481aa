/*
 * Renders cross and level operator chips, crosses first; a tap stores the op string in draft.op,
 * which marks the selected chip.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsChip

@Composable
internal fun CondCrossOpChips(draft: CondDraft) {
    listOf("crosses_above" to "crosses above", "crosses_below" to "crosses below",
        "above" to "is above", "below" to "is below").forEach { (op, label) ->
        DsChip(label, draft.op == op, onClick = { applyOperator(draft, op) })
    }
}

private fun applyOperator(draft: CondDraft, op: String) { draft.op = op }
