/*
 * Shows the likelyUnsolved array of the model object through QList. It passes true as the last
 * flag, where the 30-day and gone-quiet lists pass false. It sits in a Box that applies the dimmed
 * modifier.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlinx.serialization.json.JsonObject

class IntelPredictLikelyUnsolvedItem(
    private val dimmed: Modifier,
    private val model: JsonObject,
) {
    @Composable
    fun LazyItemScope.Content() {
        Box(modifier = dimmed) {
            QList(
                "Most likely to come up that you haven't solved",
                "Out-of-fold model probability (the model never saw each question's own label), highest first.",
                ja(model, "likelyUnsolved"), true
            )
        }
    }
}
