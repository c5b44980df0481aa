/*
 * Draws the Pairs content for one JsonElement inside a Box that applies the dimmed modifier, as a
 * single lazy-list item.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlinx.serialization.json.JsonElement

class IntelPredictPairsItem(
    private val dimmed: Modifier,
    private val element: JsonElement,
) {
    @Composable
    fun LazyItemScope.Content() { Box(modifier = dimmed) { Pairs(element) } }
}
