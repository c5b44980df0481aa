/*
 * Shows the trend card as a lazy list item, wrapped in a Box with the caller's dimmed modifier.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlinx.serialization.json.JsonElement

internal class IntelOverviewTrend(private val dimmed: Modifier, private val element: JsonElement) {
    @Composable
    fun invoke(scope: LazyItemScope) {
        Box(dimmed) {
            // The card receives jo applied to the element with the key "trend", not the element
            // itself.
            TrendCard(jo(element, "trend"))
        }
    }
}
