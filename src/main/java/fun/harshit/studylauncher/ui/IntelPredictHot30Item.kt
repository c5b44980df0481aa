/*
 * Shows the array read by ja under the last30 key through QList, with its last flag false. It sits
 * in a Box that applies the dimmed modifier, as one lazy-list item.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlinx.serialization.json.JsonElement

class IntelPredictHot30Item(
    private val dimmed: Modifier,
    private val element: JsonElement,
) {
    @Composable
    fun LazyItemScope.Content() {
        Box(modifier = dimmed) {
            QList(
                "Hot in the last 30 days", "Most-reported in the most recent window.",
                ja(element, "last30"), false
            )
        }
    }
}
