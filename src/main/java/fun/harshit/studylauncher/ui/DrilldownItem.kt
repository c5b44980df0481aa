/*
 * Wraps DrilldownCard as one lazy-list entry inside a Box carrying the dimmed modifier, passing dd
 * and the IntelState through unchanged.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlinx.serialization.json.JsonObject

internal class DrilldownItem(private val dimmed: Modifier, private val dd: JsonObject?, private val state: IntelState) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") scope: LazyItemScope) {
        // dd may be null and is passed on as it is.
        Box(dimmed) { DrilldownCard(dd, state) }
    }
}
