/*
 * Builds a recap tile showing focus formatted by fmtDuration with its flag set to true.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal fun NovaWrappedTile3(
    focus: Int
): @Composable (Modifier) -> Unit = { modifier ->
    WrapStat(
        fmtDuration(focus, true),
        "focused",
        modifier
    )
}
