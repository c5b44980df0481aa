/*
 * Wraps PlanCard as one lazy-list entry inside a Box carrying the dimmed modifier.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlinx.serialization.json.JsonElement

internal class PlanItem(private val dimmed: Modifier, private val element: JsonElement?, private val state: IntelState) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") scope: LazyItemScope) {
        // PlanCard gets the result of jo(element, "plan") rather than the element itself, along
        // with the state.
        Box(dimmed) { PlanCard(jo(element, "plan"), state) }
    }
}
