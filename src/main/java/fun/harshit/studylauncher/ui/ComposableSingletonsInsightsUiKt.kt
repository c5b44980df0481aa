/*
 * Keeps list-item and column content as object fields, each built once and reused. The
 * LazyItemScope blocks fill lazy-list items with a four-line shimmer or with the pace, garden and
 * habits cards.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsEmpty
import `fun`.harshit.core.ds.DsShimmer
import androidx.compose.foundation.layout.ColumnScope

internal object ComposableSingletonsInsightsUiKt {

    val lambda_1: @Composable LazyItemScope.() -> Unit = {
        DsShimmer(lines = 4)
    }

    val lambda_2: @Composable LazyItemScope.() -> Unit = {
        PaceCard()
    }

    val lambda_3: @Composable LazyItemScope.() -> Unit = {
        GardenCard()
    }

    val lambda_4: @Composable LazyItemScope.() -> Unit = {
        HabitsCard()
    }

    val lambda_5: @Composable () -> Unit = {
        DsShimmer(lines = 4)
    }

    /**
     * Shown as an empty state when no item needs attention, with a check mark and a prompt.
     */
    val lambda_6: @Composable ColumnScope.() -> Unit = {
        DsEmpty("\u2713", "Nothing urgent", body = "Solve something in your Elo zone and check back.")
    }
}
