/*
 * Draws the category filter row for the server indicator library: an "All" chip, then one chip per
 * distinct category in sorted order. The selection lives in the shared cat state, where null
 * stands for "All".
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.studylauncher.data.SrvInd

private class OperandPickerCategoryChips(
    private val cat: MutableState<String?>,
    private val srv: State<List<SrvInd>>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        val allOn = cat.value == null
        // Tapping "All" always clears the filter, even when it is already on.
        val onAll = remember {
            {
                cat.value = null
            }
        }
        DsChip("All", allOn, onAll)
        // Recomputed on every recomposition from srv, so new categories appear once the fetched
        // catalog replaces the cached one. For example, categories [b, a, b] give the chips a and
        // b.
        val categories = srv.value.map { it.category }.distinct().sorted()
        for (category in categories) {
            val on = cat.value == category
            // Tapping the selected category again clears the filter
            val onClick = remember(category) {
                {
                    cat.value = if (cat.value == category) null else category
                }
            }
            DsChip(category, on, onClick)
        }
    }
}

/** "All" and one chip per category of the server library. */
@Composable
internal fun RowScope.CategoryChips(cat: MutableState<String?>, srv: State<List<SrvInd>>) {
    OperandPickerCategoryChips(cat, srv)(this)
}
