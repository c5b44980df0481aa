/*
 * Builds a recap tile for habitPct, where any negative value shows "-" and zero still shows "0%".
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal fun NovaWrappedTile5(
    habitPct: Int
): @Composable (Modifier) -> Unit = { modifier ->
    WrapStat(
        if (habitPct >= 0) "$habitPct%" else "-",
        "habits done",
        modifier
    )
}
