/*
 * Shows an unselected chip for each suggested topic, and tapping one adds its slug to the topic
 * filters.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsChip

@Composable
fun IntelFilterBarTopicSuggestions(
    state: IntelState,
    suggestions: List<String>,
    topicQuery: MutableState<String>
) {
    suggestions.forEach { slug ->
        DsChip(
            label = prettySlug(slug),
            selected = false,
            onClick = { state.update(true) { it.copy(topics = it.topics + slug) }; topicQuery.value = "" }
        )
    }
}
