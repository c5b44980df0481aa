/*
 * Calls the chip at index i, so i must lie within chips.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.NowBarChipItem(i: Int, chips: List<@Composable () -> Unit>) {
    chips[i]()
}
