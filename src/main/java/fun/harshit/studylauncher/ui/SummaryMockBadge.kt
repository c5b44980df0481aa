/*
 * Draws a "Sample data" warning badge only when the Paper.State given at construction is flagged
 * mock; otherwise it emits nothing.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsBadge
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.data.Paper

internal class SummaryMockBadge(
    private val state: Paper.State,
) {
    @Composable
    operator fun invoke() {
        if (state.mock) {
            DsBadge(
                text = "Sample data",
                color = warn,
            )
        }
    }
}
