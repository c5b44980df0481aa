package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import `fun`.harshit.core.ds.DsError

/** Error shown when refreshing scores failed; retrying bumps the refresh tick. */
internal class CricketHome3_2_1(
    private val e: String,
    private val tick: MutableIntState,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // Retry bumps the same tick as the header refresh button, so both start the same reload.
        DsError(e + ". Showing the last scores I had.", onRetry = { tick.intValue += 1 }, title = "Couldn't refresh")
    }
}
