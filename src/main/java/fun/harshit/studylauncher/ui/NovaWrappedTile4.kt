/*
 * Builds a screen-time metric tile that formats thisWeek with Usage.fmt only when it is positive,
 * so zero or below shows "-", and that shows screenDelta as its sub line.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.DsMetric
import `fun`.harshit.studylauncher.Usage

internal fun NovaWrappedTile4(
    thisWeek: Long,
    screenDelta: String
): @Composable (Modifier) -> Unit = { modifier ->
    DsMetric(
        "screen time",
        if (thisWeek > 0) Usage.fmt(thisWeek) else "-",
        modifier,
        sub = screenDelta
    )
}
