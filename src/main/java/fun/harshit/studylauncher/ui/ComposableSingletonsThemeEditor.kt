package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsChip
import androidx.compose.foundation.layout.RowScope

object `ComposableSingletons$ThemeEditorKt` {
    // One chip per theme pack; tapping a chip switches to that pack.
    internal val lambda_1: @Composable RowScope.() -> Unit = {
            // Selection is by list position, so reordering Look.packs changes which pack
            // Look.currentIndex points at.
            Look.packs.forEachIndexed { index, pack ->
                DsChip(pack.name, index == Look.currentIndex, { Look.set(index) })
            }
        }
}
