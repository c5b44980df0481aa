/*
 * Wraps the findings card for one JSON element in a Box that carries the caller's dimmed modifier,
 * so it can be placed as a lazy list item.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlinx.serialization.json.JsonElement

internal class IntelOverviewFindings(private val dimmed: Modifier, private val element: JsonElement) {
    @Composable
    fun invoke(scope: LazyItemScope) {
        Box(dimmed) {
            FindingsCard(element)
        }
    }
}
