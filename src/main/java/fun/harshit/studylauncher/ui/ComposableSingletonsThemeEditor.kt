package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import `fun`.harshit.core.ds.DsChip
import z.p0_2

object `ComposableSingletons$ThemeEditorKt` {
    // One chip per theme pack; tapping a chip switches to that pack.
    internal var lambda_1: @Composable p0_2.() -> Unit =
        composableLambdaInstance(1839222253, false, @Composable fun p0_2.() {
            // Selection is by list position, so reordering Look.packs changes which pack
            // Look.currentIndex points at.
            Look.packs.forEachIndexed { index, pack ->
                DsChip(pack.name, index == Look.currentIndex, { Look.set(index) })
            }
        }) as @Composable p0_2.() -> Unit
}
