/*
 * Shows the sleepers array of the model object through QList, with its last flag true like the
 * likely-unsolved list. It sits in a Box that applies the dimmed modifier.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlinx.serialization.json.JsonObject

class IntelPredictSleepersItem(
    private val dimmed: Modifier,
    private val model: JsonObject,
) {
    @Composable
    fun LazyItemScope.Content() {
        Box(modifier = dimmed) {
            // The escaped quotes make the phrase "could appear next" show in quotation marks in
            // the subtitle.
            QList(
                "Sleepers - fit the profile, few or no recent reports",
                "Unsolved questions that look like what this selection asks (acceptance, difficulty, era, topics) but aren't being reported much. Candidates for \"could appear next\".",
                ja(model, "sleepers"), true
            )
        }
    }
}
