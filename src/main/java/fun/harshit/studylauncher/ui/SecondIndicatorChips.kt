/*
 * Two chips toggle draft.sameInd; choosing a second indicator also seeds draft.params2 with fmtNum
 * of each default from the catalog entry named draft.ind2.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.studylauncher.data.SrvInd

@Composable
internal fun SecondIndicatorChips(draft: CondDraft, cat: List<SrvInd>) {
    DsChip("another line of A (MACD vs signal)", draft.sameInd, onClick = { useSameIndicator(draft) })
    DsChip("a second indicator", !draft.sameInd, onClick = { useOtherIndicator(draft, cat) })
}

private fun useSameIndicator(draft: CondDraft) { draft.sameInd = true }

private fun useOtherIndicator(draft: CondDraft, cat: List<SrvInd>) {
    draft.sameInd = false
    // Seed the second indicator's parameters with its defaults the first time.
    if (draft.params2.isEmpty()) {
        // A missing entry or missing params yields an empty list, so the next tap tries seeding
        // again.
        draft.params2 = cat.firstOrNull { it.name == draft.ind2 }
            ?.params?.map { fmtNum(it.default) }.orEmpty()
    }
}
