/*
 * Renders two chips that write the shared full flag. Their selected state comes from the separate
 * useCut value, which the caller must keep as the inverse of full for the chips to match.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsChip

/** Chips switching between the 15 Jun 2026 cutoff and the full history. */
class InsightsCutoffChips(
    private val useCut: Boolean,
    private val full: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(rowScope: androidx.compose.foundation.layout.RowScope) {
        DsChip(
            "Since 15 Jun 2026",
            useCut,
            {
                full.value = false
            }
        )
        DsChip(
            "Full history",
            !useCut,
            {
                full.value = true
            }
        )
    }
}
