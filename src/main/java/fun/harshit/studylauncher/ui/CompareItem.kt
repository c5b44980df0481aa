/*
 * Wraps CompareCard as one lazy-list entry, passing it the element and filters.weigh inside a Box
 * carrying the dimmed modifier.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlinx.serialization.json.JsonElement

internal class CompareItem(private val dimmed: Modifier, private val element: JsonElement?, private val filters: IntelFilters) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") scope: LazyItemScope) {
        Box(dimmed) { CompareCard(element, filters.weigh) }
    }
}
