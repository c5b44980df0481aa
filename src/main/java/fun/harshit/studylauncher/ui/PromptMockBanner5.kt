/*
 * Renders a scrollable self-review form: three fixed prompts, each followed by a row of rating
 * chips, then a free-text notes field and a closing card. Both pieces of form state live in
 * MutableState objects supplied by the caller. This class only reads and writes them, so whoever
 * owns those states owns the saved result. Chip rendering for each prompt is delegated to
 * StudyToolsPromptMockBanner5Rating, which gets the prompt's index and the shared rate state.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.CardNote
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsField

internal class PromptMockBanner5(
    private val rate: MutableState<List<Int>>,
    private val notes: MutableState<String>,
) {
    /**
     * The operator invoke lets a caller use an instance like a composable call, passing a
     * ColumnScope.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(Ds.space.s),
            horizontalAlignment = Alignment.Start,
        ) {
            // forEachIndexed gives row values 0, 1 and 2, which tell the rating composable which
            // prompt its chips belong to.
            listOf(
                "Structure and requirements",
                "Trade-offs and reasoning",
                "Depth and correctness",
            ).forEachIndexed { row, prompt ->
                Text(
                    text = prompt,
                    style = Ds.type.label,
                )
                // Rating chips for this prompt row
                DsChipRow {
                    StudyToolsPromptMockBanner5Rating(row, rate)(this)
                }
            }
            DsField(
                value = notes.value,
                onValueChange = { notes.value = it.take(600) },
                modifier = Modifier.fillMaxWidth(),
                label = "What to improve next time",
            )
            CardNote(
                text = "Saved as a note in your tracker so you can see progress over time.",
            )
        }
    }
}
