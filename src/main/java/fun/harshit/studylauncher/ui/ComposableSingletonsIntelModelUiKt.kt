/*
 * Stores reusable composable blocks as object fields that are built once. Some fill a column and
 * some fill a lazy-list item: a loading shimmer, a violet "Updating..." label, an empty block and
 * a spacer.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsShimmer
import `fun`.harshit.core.ds.violet
import androidx.compose.foundation.layout.ColumnScope

internal object ComposableSingletonsIntelModelUiKt {

    val lambda_1: @Composable ColumnScope.() -> Unit = {
        DsShimmer(lines = 4)
    }

    val lambda_2: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Updating...",
            color = violet,
            style = Ds.type.secondary,
        )
    }

    /**
     * Emits nothing, for a column slot that needs no content.
     */
    val lambda_3: @Composable ColumnScope.() -> Unit = {
    }

    /**
     * Acts as its own list item and leaves xl vertical space at that spot in the list.
     */
    val lambda_4: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(Ds.space.xl))
    }
}
