/*
 * Two chips set draft.kind to bearish or bullish; a chip shows selected when its string equals
 * draft.kind.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsChip

@Composable
internal fun KindChips(draft: CondDraft) {
    // If kind holds any other value, neither chip is selected.
    DsChip("bearish (price high, indicator lower)", draft.kind == "bearish", onClick = { setBearishKind(draft) })
    DsChip("bullish (price low, indicator higher)", draft.kind == "bullish", onClick = { setBullishKind(draft) })
}

private fun setBearishKind(draft: CondDraft) { draft.kind = "bearish" }

private fun setBullishKind(draft: CondDraft) { draft.kind = "bullish" }
