package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.studylauncher.data.BOOK_CATEGORIES

// One chip per book category; the chip matching the current category is selected.
@Composable
internal fun CategoryChips(cat: String, onCat: (String) -> Unit) {
    BOOK_CATEGORIES.forEach { (label, key) ->
        val selected = cat == key
        // Selection compares keys, not labels, so a cat matching no key selects no chip.
        DsChip(label, selected, onClick = { onCat(key) })
    }
}
