/*
 * Renders chips 1, 2 and 3 as a single-choice picker that is bound to a count state owned by the
 * caller.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.DsChip

@Composable
internal fun RowScope.MockStartDialogCountChips(
    countDelegate: MutableIntState,
) {
    listOf(1, 2, 3).forEach { n ->
        DsChip(
            label = n.toString(),
            selected = countDelegate.intValue == n,
            onClick = remember(n) {
                { countDelegate.intValue = n }
            },
        )
    }
}
