/*
 * Wraps Rules for d in a Box carrying the caller's dimmed modifier, so the caller controls how the
 * whole panel looks.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlinx.serialization.json.JsonElement

internal class RulesCellContent(val dimmed: Modifier, val d: JsonElement?) {
    @Composable
    operator fun invoke() {
        Box(dimmed) { if (d != null) Rules(d) }
    }
}
