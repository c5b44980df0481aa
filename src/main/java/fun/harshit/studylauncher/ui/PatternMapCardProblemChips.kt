/*
 * Shows one chip per Likely entry, with its title as the label; these chips act as links that pass
 * the entry's slug to onProblem, never as toggles.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.studylauncher.data.Likely

@Composable
internal fun RowScope.PatternMapCardProblemChips(
    p: List<Likely>,
    onProblem: (String) -> Unit,
) {
    p.forEach { likely ->
        DsChip(
            label = likely.title,
            selected = false,
            onClick = remember(onProblem, likely) {
                { onProblem(likely.slug) }
            },
        )
    }
}
