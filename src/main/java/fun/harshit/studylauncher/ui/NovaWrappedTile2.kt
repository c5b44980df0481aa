/*
 * Builds a recap tile showing the state's eloChange7 with a sign, so 12 shows "+12", 0 shows "+0",
 * and null shows "-".
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.studylauncher.data.InsightsState

internal fun NovaWrappedTile2(
    state: InsightsState
): @Composable (Modifier) -> Unit = { modifier ->
    WrapStat(
        state.eloChange7?.let { "${if (it >= 0) "+" else ""}$it" } ?: "-",
        "Elo",
        modifier
    )
}
