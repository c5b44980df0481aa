/*
 * Shows the store's pauseWins count as a big stat labelled pauses resisted, drawn in the up
 * colour.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.up
import `fun`.harshit.studylauncher.data.Store

class HabitsCardPauses(
    private val store: Store,
) {
    @Composable
    operator fun invoke(modifier: Modifier) {
        BigStat(store.pauseWins.toString(), "pauses resisted", modifier, color = up)
    }
}
