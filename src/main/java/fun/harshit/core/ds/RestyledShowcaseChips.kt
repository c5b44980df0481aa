/*
 * Draws five chips in the caller's row, with the single selection held in chip.
 */
package `fun`.harshit.core.ds

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState

/** Chip row; [chip] holds the index of the selected chip. */
@Composable
internal fun RowScope.RestyledShowcaseChips(
    chip: MutableIntState,
) {
    // Tapping Flagged stores 2, and a value outside 0..4 selects no chip.
    listOf("All", "Unread", "Flagged", "Archive", "Drafts").forEachIndexed { i, label ->
        DsChip(
            label = label,
            selected = chip.intValue == i,
            onClick = { chip.intValue = i },
        )
    }
}
