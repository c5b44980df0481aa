/*
 * Draws the Regression content for the model object inside a Box that applies the dimmed modifier,
 * as a single lazy-list item.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlinx.serialization.json.JsonObject

class IntelPredictRegressionItem(
    private val dimmed: Modifier,
    private val model: JsonObject,
) {
    @Composable
    fun LazyItemScope.Content() { Box(modifier = dimmed) { Regression(model) } }
}
