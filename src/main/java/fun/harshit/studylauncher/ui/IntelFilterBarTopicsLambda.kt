/*
 * Builds the filter bar's numeric range fields and its topic picker, and stores every edit in the
 * shared state as a modified copy of its filters. The range fields clean typed text before storing
 * it. Chosen topics appear as chips that remove themselves on tap. A free-text query is turned
 * into a dashed lowercase slug that searches state.allTopics for suggestions. Field edits call
 * update with no argument, while adding and removing topics pass true.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipFlow
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.TextHi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import java.util.Locale

internal class IntelFilterBarTopicsLambda(
    private val filters: IntelFilters,
    private val topicQuery: MutableState<String>,
    private val state: IntelState,
) {
    @Composable
    operator fun invoke() {
        Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
            // Question numbers keep digits only, at most five of them.
            DsField(
                filters.idMin,
                { value -> state.update { it.copy(idMin = value.filter { c -> c.isDigit() }.take(5)) } },
                Modifier.weight(1f),
                "Q# from",
                singleLine = true,
                numeric = true,
            )
            DsField(
                filters.idMax,
                { value -> state.update { it.copy(idMax = value.filter { c -> c.isDigit() }.take(5)) } },
                Modifier.weight(1f),
                "Q# to",
                singleLine = true,
                numeric = true,
            )
        }
        Row(
            modifier = Modifier.padding(top = Ds.space.s),
            horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
        ) {
            // Acceptance percentages keep digits and the decimal point, at most five characters.
            DsField(
                filters.acMin,
                { value -> state.update { it.copy(acMin = value.filter { c -> c.isDigit() || c == '.' }.take(5)) } },
                Modifier.weight(1f),
                "Accept. min %",
                singleLine = true,
                numeric = true,
            )
            DsField(
                filters.acMax,
                { value -> state.update { it.copy(acMax = value.filter { c -> c.isDigit() || c == '.' }.take(5)) } },
                Modifier.weight(1f),
                "Accept. max %",
                singleLine = true,
                numeric = true,
            )
        }
        Text(
            text = "Topics",
            modifier = Modifier.padding(top = Ds.space.s),
            color = TextHi,
            style = Ds.type.label,
        )
        if (filters.topics.isNotEmpty()) {
            DsChipFlow {
                for (topic in filters.topics) {
                    // Chosen topic chips are drawn unselected and remove their own topic on tap,
                    // and the whole chip flow is left out when no topic is chosen.
                    DsChip(topic, false, { state.update(true) { it.copy(topics = it.topics - topic) } })
                }
            }
        }
        // Typing changes only the local topicQuery and never the stored filters. The filters
        // change only once a suggestion is picked.
        val query = topicQuery.value
        DsField(
            query,
            { topicQuery.value = it },
            Modifier.fillMaxWidth(),
            placeholder = "Add a topic (e.g. graph, dp)",
            singleLine = true,
        )
        // Example: "  Dynamic Programming " trims to "Dynamic Programming", lowercases to "dynamic
        // programming" and becomes "dynamic-programming". Only spaces turn into dashes.
        val dashedSlug = topicQuery.value.trim()
            .toString()
            .lowercase(Locale.ROOT)
            .replace(" ", "-")
        // Suggestions start at two characters, so a one-letter query shows neither matches nor the
        // no-match note.
        if (dashedSlug.length >= 2) {
            // Matching is by substring against each known topic and skips topics already chosen.
            // The list is capped at the first eight in allTopics order.
            val matches = state.allTopics
                .filter { it.contains(dashedSlug) && !filters.topics.contains(it) }
                .take(8)
            if (matches.isEmpty()) {
                // The note quotes the raw query as typed, not the dashed slug used for matching.
                Note("No topic matches \"${topicQuery.value}\".")
            } else {
                DsChipFlow {
                    for (topic in matches) {
                        DsChip(
                            topic,
                            false,
                            {
                                // Picking a suggestion appends it and clears the query, which
                                // hides the suggestions on the next composition.
                                state.update(true) { it.copy(topics = it.topics + topic) }
                                topicQuery.value = ""
                            },
                        )
                    }
                }
            }
        }
    }
}
