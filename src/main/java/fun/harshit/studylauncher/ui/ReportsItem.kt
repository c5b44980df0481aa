/*
 * Wraps ReportsCard as one lazy-list entry inside a Box carrying the dimmed modifier.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlinx.serialization.json.JsonElement

internal class ReportsItem(private val dimmed: Modifier, private val element: JsonElement?) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") scope: LazyItemScope) {
        // ReportsCard gets jo(element, "reports") rather than the element itself, and receives no
        // state.
        Box(dimmed) { ReportsCard(jo(element, "reports")) }
    }
}
