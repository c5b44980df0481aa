/*
 * Fills the section with twelve list rows, titled Row 1 through Row 12 from the zero-based index
 * plus one, all with the same subtitle.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsListRow

internal object ComposableSingletonsDsGallery22 {
    @Composable
    fun Content(scope: ColumnScope) {
        repeat(times = 12) { i -> DsListRow("Row ${i + 1}", subtitle = "The content is laid out once at final size") }
    }
}
