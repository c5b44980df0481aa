/*
 * Shows each search hit as an unselected chip labelled with its name and count. Tapping a chip
 * adds its slug to the company filter and clears the search query.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.DsChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.serialization.json.JsonElement

internal class IntelFilterBarHitsLambda(
    private val hits: List<JsonElement>,
    private val state: IntelState,
    private val query: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        for (hit in hits) {
            val label = "${js(hit, "name")} (${js(hit, "count")})"
            DsChip(
                label,
                false,
                {
                    state.update(true) { filters ->
                        val companies = filters.companies
                        // A hit without a slug returns the filters unchanged, but the query below
                        // is still cleared.
                        val slug = js(hit, "slug") ?: return@update filters
                        filters.copy(companies = (companies + slug).take(8))
                    }
                    query.value = ""
                },
            )
        }
    }
}
