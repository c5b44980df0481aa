/*
 * Shows one selected chip per chosen company, labelled with its display name from names, and
 * tapping a chip removes that company through state.update(true).
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsChip

@Composable
fun IntelFilterBarChips(state: IntelState, f: IntelFilters, names: Map<String, String>) {
    f.companies.forEach { slug ->
        DsChip(
            label = "${filterBarNameOf(names, slug)} ×",
            selected = true,
            onClick = { state.update(true) { it.copy(companies = it.companies - slug) } },
            contentDescription = "Remove ${filterBarNameOf(names, slug)}"
        )
    }
}
