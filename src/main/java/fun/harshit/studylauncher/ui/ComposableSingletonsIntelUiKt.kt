/*
 * Holds three reusable blocks created once as object fields: a column shimmer, a list spacer and
 * an empty column block.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsShimmer
import androidx.compose.foundation.layout.ColumnScope

internal object ComposableSingletonsIntelUiKt {

    val lambda_1: @Composable ColumnScope.() -> Unit = {
        DsShimmer(lines = 4)
    }

    val lambda_2: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(Ds.space.xl))
    }

    /**
     * Draws nothing when passed as column content.
     */
    val lambda_3: @Composable ColumnScope.() -> Unit = {
    }
}
