/*
 * Renders an IntelCard titled "Not enough data" with an empty body. Its error text is read by js
 * from the element's error key.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import kotlinx.serialization.json.JsonElement

class IntelPredictNotEnoughDataItem(
    private val element: JsonElement
) {
    @Composable
    fun LazyItemScope.Content() {
        IntelCard("Not enough data", error = js(element, "error")) { }
    }
}
