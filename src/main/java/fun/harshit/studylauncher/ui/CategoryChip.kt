/*
 * Renders an "Add" row label followed by one chip per entry in CATS. The chips share one
 * selected-category state, and tapping a chip toggles that state, except for "Library", which
 * opens a picker instead.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsRowLabel

internal class CategoryChip(
    private val cat: MutableState<String?>,
    private val picker: MutableState<Boolean>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override operator fun invoke(scope: RowScope) {
        DsRowLabel("Add")
        for (item in CATS) {
            val cat2 = cat
            DsChip(item, cat2.value == item, {
                // "Library" is never left selected. Tapping it raises the picker flag and clears
                // the category.
                if (item == "Library") {
                    picker.value = true
                    cat2.value = null
                } else {
                    // Tapping the already selected chip clears the category to null. Tapping any
                    // other chip replaces the selection.
                    cat2.value = if (cat2.value == item) null else item
                }
            })
        }
    }
}
