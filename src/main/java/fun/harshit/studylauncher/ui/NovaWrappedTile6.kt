/*
 * Builds a recap tile that shows the store's pauseWins count as plain text under the label "pauses
 * kept".
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.studylauncher.data.Store

internal fun NovaWrappedTile6(
    store: Store
): @Composable (Modifier) -> Unit = { modifier ->
    WrapStat(
        "${store.pauseWins}",
        "pauses kept",
        modifier
    )
}
