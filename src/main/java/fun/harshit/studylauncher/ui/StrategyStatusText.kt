/*
 * Shows the current status message, coloured as a warning unless it reports success.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.warn

@Composable
internal fun StrategyStatusText(msg: MutableState<String>) {
    // Only exactly "Saved." or text beginning with "Loaded" counts as success; every other
    // message, even an empty one, gets the warn colour.
    val isErr = msg.value.let { it != "Saved." && !it.startsWith("Loaded") }
    Text(msg.value, Modifier.padding(horizontal = Ds.space.m, vertical = Ds.space.xs), color = if (isErr) warn else up, style = Ds.type.secondary)
}
