/*
 * Draws two single-choice chip rows, one for an age window and one for a sort order, and writes
 * the tapped pair's id into the caller's MutableState. A chip is shown selected when that state
 * equals its id, so the caller owns the choice and the chips redraw when it changes.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.material3.Text
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.textLo
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Suppress("FunctionNaming", "LongParameterList")
@Composable
internal fun AgeSortChips(
    age: MutableState<String>,
    sort: MutableState<String>,
) {
    AGES.forEach { (id, label) ->
        val selected = age.value == id
        // Keying remember on the state and id keeps the same click lambda across recompositions
        // unless either one changes.
        DsChip(
            label,
            selected,
            remember(age, id) {
                { selectAge(id, age) }
            },
        )
    }
    // This separator only splits the age chips from the sort chips visually and takes no input.
    Text("·", color = textLo)
    SORTS.forEach { (id, label) ->
        val selected = sort.value == id
        DsChip(
            label,
            selected,
            remember(sort, id) {
                { selectSort(id, sort) }
            },
        )
    }
}

private fun selectAge(id: String, age: MutableState<String>) {
    age.value = id
}

private fun selectSort(id: String, sort: MutableState<String>) {
    sort.value = id
}

// id → display; the empty id stands for the last year.
private val AGES =
    listOf(
        "" to "Last year",
        "90" to "3 months",
        "all" to "All time",
    )
private val SORTS = listOf("new" to "Newest", "top" to "Top")
