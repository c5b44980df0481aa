/*
 * Places the histograms for the shared IntelState in a Box that applies the passed dimmed
 * modifier, for use as a lazy list item.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class IntelOverviewHistograms(private val dimmed: Modifier, private val st: IntelState) {
    @Composable
    fun invoke(scope: LazyItemScope) {
        Box(dimmed) {
            IntelHistograms(st)
        }
    }
}
