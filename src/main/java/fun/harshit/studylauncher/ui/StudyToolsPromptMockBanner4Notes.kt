/*
 * Saves a finished mock as a note and then closes the banner. The nonzero ratings are averaged
 * into a single score from 1 to 5. The note is posted with a title, a body listing the prompts,
 * the three raw ratings and the free text, and that score. After the post, the saving and open
 * flags are cleared and onClear runs, in that order.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.data.MockPrompts
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

internal class StudyToolsPromptMockBanner4Notes(
    private val onClear: () -> Unit,
    private val rateDelegate: MutableState<List<Int>>,
    private val state: MockState,
    private val notesDelegate: MutableState<String>,
    private val savingDelegate: MutableState<Boolean>,
    private val openDelegate: MutableState<Boolean>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Integer average of the nonzero ratings: [4, 0, 5] gives 9 / 2 = 4, all zeros fall back
        // to 3, and the result is clamped to 1..5.
        val rate = rateDelegate.value.filter { it > 0 }
            .let { if (it.isEmpty()) 3 else it.sum() / it.size }.coerceIn(1, 5)
        // Saving the note is best effort; the banner closes either way
        runCatching {
            Graph.api.post("/actions/notes", buildJsonObject {
                // The title uses at most 60 characters of the first prompt, or nothing when there
                // are no prompts.
                put("title", JsonPrimitive("Mock: ${MockPrompts.label(state.type)} - ${state.prompts.firstOrNull().orEmpty().take(60)}"))
                // Indexes 0 to 2 are read directly, so the list needs three entries; with fewer,
                // the exception is caught by runCatching and no note is posted. Unset ratings
                // appear as 0/5 here.
                put("body", JsonPrimitive("Prompts: ${state.prompts.joinToString(" | ")}\n" +
                    "Structure ${rateDelegate.value[0]}/5, trade-offs ${rateDelegate.value[1]}/5, " +
                    "depth ${rateDelegate.value[2]}/5\n${notesDelegate.value}"))
                put("rating", JsonPrimitive(rate))
                put("pinned", JsonPrimitive(false))
            })
        }
        // These run only after the post has returned or thrown, so saving stays true for the whole
        // request.
        savingDelegate.value = false; openDelegate.value = false
        onClear()
    }
}
