/*
 * Shows the array read by ja under the goneQuiet key through QList, with its last flag false. It
 * sits in a Box that applies the dimmed modifier, as one lazy-list item.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlinx.serialization.json.JsonElement

class IntelPredictGoneQuietItem(
    private val dimmed: Modifier,
    private val element: JsonElement,
) {
    @Composable
    fun LazyItemScope.Content() {
        Box(modifier = dimmed) {
            QList(
                "Gone quiet - safe to deprioritise", "Reported before, nothing in the last 3 months.",
                ja(element, "goneQuiet"), false
            )
        }
    }
}
