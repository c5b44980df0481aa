package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.DsChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Suppress("FunctionNaming", "LongParameterList")
@Composable
internal fun CategoryChips(
    category: MutableState<String>,
) {
    // The empty id is the "All" chip, so an empty category selects All; a value not in the list
    // leaves every chip unselected.
    CATEGORIES.forEach { (id, label) ->
        val selected = category.value == id
        // Keyed on id too, so a chip never keeps a lambda that selects another id.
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
