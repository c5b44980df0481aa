/*
 * Shows the filter bar for st, passing false as the second argument.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable

internal class FilterBarCellContent(val st: IntelState) {
    @Composable
    operator fun invoke() {
        IntelFilterBar(st, false)
    }
}
