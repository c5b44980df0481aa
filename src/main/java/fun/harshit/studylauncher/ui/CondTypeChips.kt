package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsChip

@Composable
internal fun CondTypeChips(draft: CondDraft, srvPrice: Double) {
    TYPES.forEach { (value, label) ->
        DsChip(label, draft.type == value, onClick = { applyCondType(draft, value, srvPrice) })
    }
}

internal fun applyCondType(draft: CondDraft, value: String, srvPrice: Double) {
    draft.type = value
    // Every type switch overwrites the operator with that type's default, so an operator chosen
    // under the previous type never carries over.
    draft.op = when (value) { "ind", "price" -> ">"; "pct_change" -> ">="; else -> "crosses_above" }
    // Pre-fill the last price when switching to a price condition with no value yet.
    if (value == "price" && draft.value.isBlank() && srvPrice > 0.0) draft.value = fmtNum(srvPrice)
}
