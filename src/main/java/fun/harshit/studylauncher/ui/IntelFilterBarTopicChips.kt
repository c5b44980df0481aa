/*
 * Shows one selected chip per chosen topic, labelled with the prettified slug, and tapping a chip
 * removes that topic through state.update(true).
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsChip

@Composable
fun IntelFilterBarTopicChips(state: IntelState, f: IntelFilters) {
    f.topics.forEach { slug ->
        DsChip(
            label = "${prettySlug(slug)} ×",
            selected = true,
            onClick = { state.update(true) { it.copy(topics = it.topics - slug) } },
            contentDescription = "Remove ${prettySlug(slug)}"
        )
    }
}
