/*
 * Draws a DsShimmer with three lines, pushed down from whatever sits above it by the Ds.space.s
 * top padding.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsShimmer

object ComposableSingletonsEloBoostKt1 {
    @Composable
    operator fun invoke() {
        // No state is read, so every call produces the same output.
        DsShimmer(
            modifier =
                Modifier
                    .padding(top = Ds.space.s),
            lines = 3,
        )
    }
}
