/*
 * Renders a chip for each quick-pick company slug and toggles that slug in the shared company
 * filter when it is tapped. The visible slugs are collected first. Each one becomes a chip whose
 * selected state comes from filters.companies, and whose click sends a copy-based update through
 * state.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.DsChip
import androidx.compose.runtime.Composable

internal class IntelFilterBarCompaniesLambda(
    private val names: Map<String, String>,
    private val filters: IntelFilters,
    private val state: IntelState,
) {
    @Composable
    operator fun invoke() {
        // Without known names every quick pick is shown, otherwise only the named ones.
        val visible = ArrayList<String>()
        for (slug in QUICK) {
            if (names.isNotEmpty() && !names.containsKey(slug)) {
                continue
            }
            visible.add(slug)
        }
        for (slug in visible) {
            val label = filterBarNameOf(names, slug)
            val selected = filters.companies.contains(slug)
            DsChip(
                label,
                selected,
                {
                    state.update(true) {
                        it.copy(
                            companies = if (it.companies.contains(slug)) {
                                it.companies - slug
                            } else {
                                (it.companies + slug).take(8)
                            },
                        )
                    }
                },
            )
        }
    }
}
