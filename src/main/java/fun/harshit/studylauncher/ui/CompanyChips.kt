/*
 * Renders an "All" chip plus one chip per name in companies, treating company as a single choice
 * where the empty string means no filter. Every tap also clears query and typed, so picking a
 * company resets any text search.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.DsChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Suppress("FunctionNaming", "LongParameterList")
@Composable
internal fun CompanyChips(
    company: MutableState<String>,
    query: MutableState<String>,
    typed: MutableState<String>,
    companies: MutableState<List<String>>,
) {
    DsChip(
        "All",
        company.value.isEmpty(),
        remember(company, query, typed) {
            {
                company.value = ""
                query.value = ""
                typed.value = ""
            }
        },
    )
    companies.value.forEach { name ->
        val label = name.replaceFirstChar { it.uppercase() }
        DsChip(
            label,
            company.value == name,
            remember(company, name, query, typed) {
                {
                    company.value = name
                    query.value = ""
                    typed.value = ""
                }
            },
        )
    }
}
