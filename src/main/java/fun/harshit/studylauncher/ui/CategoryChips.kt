/*
 * Two overloads render the category chip row, marking a chip selected when its key equals the
 * current value. The first reads BOOK_CATEGORIES and reports the tapped key through onCat. The
 * second walks the local CATEGORIES list and writes the tapped id straight into the MutableState.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.studylauncher.data.BOOK_CATEGORIES
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// One chip per book category; the chip matching the current category is selected.
@Composable
internal fun CategoryChips(cat: String, onCat: (String) -> Unit) {
    BOOK_CATEGORIES.forEach { (label, key) ->
        val selected = cat == key
        DsChip(label, selected, onClick = { onCat(key) })
    }
}


@Suppress("FunctionNaming", "LongParameterList")
@Composable
internal fun CategoryChips(
    category: MutableState<String>,
) {
    // Pairs destructure as (id, label), matching the id-first order of CATEGORIES.
    CATEGORIES.forEach { (id, label) ->
        val selected = category.value == id
        // The click lambda is remembered per state and id, so each chip reuses one instance across
        // recompositions.
        DsChip(
            label,
            selected,
            remember(category, id) {
                { selectCategory(id, category) }
            },
        )
    }
}

private fun selectCategory(id: String, category: MutableState<String>) {
    category.value = id
}

// id → display
private val CATEGORIES =
    listOf(
        "" to "All",
        "dsa" to "DSA",
        "system-design" to "System design",
        "hld" to "HLD",
        "lld" to "LLD",
        "database" to "Database",
        "behavioral" to "Behavioural",
        "frontend" to "Frontend",
        "ml-design" to "ML design",
        "devops" to "DevOps",
    )
